/*
 * Parses an HTML string into styled text using legacy paragraph handling.
 */
package com.welsalio.zzznzjz.utils;

import android.text.Html;
import android.text.Spanned;

public class ScreenUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
