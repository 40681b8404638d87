/*
 * Shows toasts from any code through App's context, so no activity is needed; showToast is the
 * short-duration case.
 */
package com.welsalio.zzznzjz.utils;

import android.widget.Toast;

import com.welsalio.zzznzjz.App;

public class ToastUtils {

    public static void showMessage(String text, boolean longTime) {
        Toast.makeText(App.getContext(), text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        showMessage(text, false);
    }
}
