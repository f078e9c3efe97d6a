/*
 * Works out the orientation of a Samsung multi-window pane on devices below API 24. It compares
 * the pane rectangle's width with its height and writes the result into the activity's
 * Configuration. It then returns PORTRAIT or LANDSCAPE. It returns NO_FEATURE when the device is
 * on API 24 or later, multi-window is off or not active, or the SDK throws before a result is set.
 */
package ru.almeto.components.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;

import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

public class SamsungSDKUtils
{
    public final static int NO_FEATURE = 0;
    public final static int PORTRAIT = 1;
    public final static int LANDSCAPE = 2;


    @SuppressLint("NewApi")
    public static int TryReconfigureOrientation(Activity activity)
    {
        Configuration c = activity.getResources().getConfiguration();
        int result = NO_FEATURE;

        // The Samsung multi-window path runs only on API levels below 24; newer levels return
        // NO_FEATURE at once.
        if (android.os.Build.VERSION.SDK_INT < 24)
        {
            try
            {
                SMultiWindow sm = new SMultiWindow();
                if (sm.isFeatureEnabled(1))
                {
                    SMultiWindowActivity sa = new SMultiWindowActivity(activity);
                    if (sa.isMultiWindow())
                    {
                        Rect r = sa.getRectInfo();

                        int oldOrientation = c.orientation;
                        // The pane's shape, not the device's, decides orientation; a square pane
                        // counts as portrait.
                        if (Math.abs(r.width()) > Math.abs(r.height()))
                        {
                            c.orientation = Configuration.ORIENTATION_LANDSCAPE;
                        }
                        else
                        {
                            c.orientation = Configuration.ORIENTATION_PORTRAIT;
                        }
                        // screenWidthDp and screenHeightDp exist only from API 13, and densityDpi
                        // is read from the configuration only from API 17.
                        if (android.os.Build.VERSION.SDK_INT >= 13)
                        {
                            int density;
                            if (android.os.Build.VERSION.SDK_INT >= 17)
                            {
                                density = c.densityDpi;
                            }
                            else
                            {
                                density = activity.getResources().getDisplayMetrics().densityDpi;
                            }
                            if (oldOrientation != c.orientation)
                            {
                                // Converts pane pixels to dp; for example, 1080 px at 480 dpi
                                // gives 1080 × 160 / 480 = 360 dp. This is recomputed only when
                                // the orientation changed.
                                c.screenHeightDp = (int) (r.height() * (160.0 / density));
                                c.screenWidthDp = (int) (r.width() * (160.0 / density));
                            }
                        }
                        if (c.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            result = LANDSCAPE;
                        }
                        else if (c.orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            result = PORTRAIT;
                        }
                        // Applies the edited configuration so that resources resolve against the
                        // pane's orientation and size.
                        activity.getResources().updateConfiguration(c, null);
                    }
                }
            }
            catch (Exception e)
            {
                // multi-window SDK unavailable; keep the default result
            }
        }
        return result;
    }
}
