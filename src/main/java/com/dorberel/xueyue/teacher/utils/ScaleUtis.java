/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.dorberel.xueyue.teacher.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ScaleUtis {

    /** dp 转 px */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
