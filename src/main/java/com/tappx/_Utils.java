/*
 * Static helpers for display size, screen state and elapsed time.
 */
package com.tappx;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import java.util.Date;

final class _Utils {

    /** The display's diagonal in inches. */
    static double getScreenSizeInches(Context p_context) {
        DisplayMetrics dm = p_context.getResources().getDisplayMetrics();
        // Physical size comes from xdpi and ydpi. For example, 1080 by 1920 pixels at 480 dpi
        // gives 2.25 and 4 inches, a diagonal of about 4.59.
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    static boolean isScreenOn(Context p_context) {
        return ((PowerManager) p_context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Whole seconds since p_date. */
    static long secondsSince(Date p_date) {
        // Integer division truncates toward zero: 1999 ms gives 1, and a date in the future gives
        // a negative count.
        return (new Date().getTime() - p_date.getTime()) / 1000;
    }
}
