/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.welsalio.zzznzjz.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
