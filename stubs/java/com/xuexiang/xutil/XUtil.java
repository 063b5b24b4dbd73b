// Stand-in for the xutil utility library (outside library, not served by any registry): app context holder.
package com.xuexiang.xutil;

import android.content.Context;

public class XUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
