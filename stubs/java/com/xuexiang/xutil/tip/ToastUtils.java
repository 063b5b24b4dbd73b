// Stand-in for the xutil utility library (outside library, not served by any registry): short toasts.
package com.xuexiang.xutil.tip;

import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public class ToastUtils {

    public static void toast(String msg) {
        Toast.makeText(XUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
