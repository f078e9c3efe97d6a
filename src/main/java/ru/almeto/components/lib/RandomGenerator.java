/*
 * Static helpers that scale Math.random() to a boolean, an int or double range, or an angle in
 * degrees.
 */
package ru.almeto.components.lib;

public class RandomGenerator {
    public static boolean GetRandomBool()
    {
        return Math.random() > 0.5;
    }
    public static int GetRandomInt()
    {
        return GetRandomInt(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    /**
     * The upper bound is exclusive: start 2, end 5 floors values from 2.0 to 4.99 down to 2, 3 or
     * 4.
     */
    public static int GetRandomInt(int start, int end)
    {
        // range computed in double so that wide ranges do not overflow int
        return (int) Math.floor(Math.random() * ((double) end - start) + start);
    }
    public static double GetRandom(double min, double max) {
        return   Math.random()*(max-min)+min;
    }
    public static double GetRandomAngle() {
        return GetRandom(0, 360);
    }
}
