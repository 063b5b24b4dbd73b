// Stand-in for the com.android toolkit's screen helper (outside library, not served): the screen width in pixels.
package com.android.utils;

import android.content.res.Resources;

public class Screen {

    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
