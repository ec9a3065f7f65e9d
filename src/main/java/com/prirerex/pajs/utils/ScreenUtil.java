package com.prirerex.pajs.utils;

import android.content.res.Resources;

public class ScreenUtil {

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        // The system resources need no Context. The width follows the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
