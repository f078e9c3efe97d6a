/*
 * Measures elapsed time per string key and writes totals to the Android debug log.
 * startPerformance records a start time, pausePerformance adds the milliseconds since it to the
 * key's total, and publishPerformance logs all totals and clears both tables; while measuring is
 * off, these three do nothing.
 */
package ru.almeto.components.lib;

import android.util.Log;

import java.util.Calendar;
import java.util.Hashtable;

// Логгер для замера времени.
public class Logger {
	private static String LOG_KEY = "DEVLIB_LOG";
	private static String PERF_KEY = "DEVLIB_PERFORMANCE";
	private static Hashtable<String, Calendar> starts = new Hashtable<String, Calendar>();

	public static void SetLogKey(String newKey) {
		LOG_KEY = newKey;
	}
	
	private static boolean isPerformance = false;
	
	public static void onPerformance() {
		isPerformance = true;
	}

	public static void offPerformance() {
		isPerformance = false;
	}
	
	public static void startPerformance(String key) {
		if (isPerformance) {
			starts.put(key, Calendar.getInstance());
		}
	}
	
	// Приостановка замера времени по указанному ключу.
	public static void pausePerformance(String key) {
		if (isPerformance) {
			Calendar now = Calendar.getInstance();
		
			Calendar start = starts.get(key);
			// Totals add up across pairs: start at 1000 ms, pause at 1250, start at 2000, pause at
			// 2100 gives 350.
			if (durations.containsKey(key)) {
				Long curDuration = durations.get(key);
				curDuration += (now.getTimeInMillis() - start.getTimeInMillis());
				durations.put(key, curDuration);
			} else {
				durations.put(key, (now.getTimeInMillis() - start.getTimeInMillis()));
			}
		}
	}
	
	// Публикация замеров времени в лог.
	public static void publishPerformance() {
		if (isPerformance) {
			for (String key : durations.keySet())
				Log.d(PERF_KEY, key + ": " + Long.toString(durations.get(key)));

			clearPerformance();
		}
	}
	
	private static Hashtable<String, Long> durations = new Hashtable<String, Long>();
	
	// Очистка логгера.
	public static void clearPerformance() {
		starts.clear();
		durations.clear();
	}
}
