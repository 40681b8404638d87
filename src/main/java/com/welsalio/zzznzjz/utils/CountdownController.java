/*
 * Counts down on the handler's thread by posting itself again every 10 ms. The constructor sends
 * the first tick at once, and stop() removes any pending post so no further messages arrive.
 */
package com.welsalio.zzznzjz.utils;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Locale;

/**
 * 倒计时：立即开始，每 10 毫秒向 handler 发 what=1，obj 为剩余时间 "分:秒:百分秒"；
 * 结束时发 what=0
 */
public class CountdownController implements Runnable {

    private static final long TICK = 10;

    private final Handler handler;
    private final long endTime;

    public CountdownController(long millis, Handler handler) {
        this.handler = handler;
        this.endTime = SystemClock.uptimeMillis() + millis;
        run();
    }

    @Override
    public void run() {
        // Based on uptimeMillis, so the countdown does not advance while the device is in deep
        // sleep.
        long left = endTime - SystemClock.uptimeMillis();
        if (left <= 0) {
            handler.obtainMessage(0).sendToTarget();
            return;
        }
        // With 90,500 ms left, this computes 90500/60000 = 1, 90500/1000 % 60 = 30 and 90500/10 %
        // 100 = 50, which gives "01:30:50".
        handler.obtainMessage(1, String.format(Locale.US, "%02d:%02d:%02d",
                left / 60000, left / 1000 % 60, left / 10 % 100)).sendToTarget();
        handler.postDelayed(this, TICK);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }
}
