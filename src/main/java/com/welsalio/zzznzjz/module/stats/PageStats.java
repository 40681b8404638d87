/*
 * Reports a page-open event to MobclickAgent, named by the page string and sent with App's
 * context.
 */
package com.welsalio.zzznzjz.module.stats;

import com.umeng.analytics.MobclickAgent;
import com.welsalio.zzznzjz.App;

/**
 * 页面统计
 */
public class PageStats {

    public static void onPageOpen(String page) {
        MobclickAgent.onEvent(App.getContext(), page);
    }
}
