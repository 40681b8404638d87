/*
 * Checks the pay screen in Robolectric against StubServer. It covers the order fields on screen,
 * the countdown and the page closing on expiry, the payment-method toggle, the analytics logs and
 * the back button. Each test starts a fresh server, registers an order whose expiry is set
 * relative to the current time, and opens PayActivity through Fixtures.openPay. The main looper
 * only advances when a test moves it, so every timing check is driven by idle or idleFor.
 */
package com.welsalio.photoprint.module.pay;

import static com.welsalio.zzznzjz.Fixtures.await;
import static com.welsalio.zzznzjz.Fixtures.centreColour;
import static com.welsalio.zzznzjz.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fdg.rthre.R;
import com.google.gson.JsonObject;
import com.welsalio.zzznzjz.Fixtures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The order is registered with the server first, and the same JSON is then passed to openPay,
     * so the screen and the server agree on id 3 and number P3.
     */
    private PayActivity open(long expireUtc) throws Exception {
        JsonObject json = Fixtures.orderJson(3, "P3", expireUtc);
        server.addOrder(json);
        return Fixtures.openPay(json).get();
    }

    @Test
    public void showsTheOrderCountsDownAndSwitchesThePaymentMethod() throws Exception {
        PayActivity activity = open(System.currentTimeMillis() + 5 * 60_000);
        // Waits until photos/7.jpg is in Fresco's bitmap cache, which proves the screen loaded the
        // order photo.
        await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(Fixtures.baseUrl() + "photos/7.jpg")));
        assertEquals("￥19.90", text(activity, R.id.order_detail_amount));
        assertEquals("￥19.90", text(activity, R.id.tv_photo_value));
        assertEquals("P3", text(activity, R.id.tv_order_num));
        assertEquals("一寸", text(activity, R.id.tv_spec));
        assertEquals("25×35mm", text(activity, R.id.tv_size));
        // Five minutes ahead, minus the short setup time, leaves 4:5x, so the minute field reads
        // 04.
        assertEquals("04", text(activity, R.id.tv_minute));
        String before = text(activity, R.id.tv_second) + text(activity, R.id.tv_msec);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String after = text(activity, R.id.tv_second) + text(activity, R.id.tv_msec);
        // Each string is seconds followed by hundredths, so comparing them as text orders them
        // like numbers. For example, "5912" before and "5762" after 1.5 s makes before the greater
        // one.
        assertTrue(before + " then " + after, before.compareTo(after) > 0);

        // Expected centre colours of the two choice markers; Alipay starts out selected.
        int green = 0x43A047, grey = 0xBDBDBD;
        assertEquals(green, centreColour(activity, R.id.submit_alipay_choice));
        assertEquals(grey, centreColour(activity, R.id.submit_wechat_choice));
        activity.findViewById(R.id.submit_wechat_layout).performClick();
        assertEquals(grey, centreColour(activity, R.id.submit_alipay_choice));
        assertEquals(green, centreColour(activity, R.id.submit_wechat_choice));
        activity.findViewById(R.id.submit_alipay_layout).performClick();
        assertEquals(green, centreColour(activity, R.id.submit_alipay_choice));
        assertEquals(grey, centreColour(activity, R.id.submit_wechat_choice));

        // Analytics events appear under the MobclickAgent log tag; these three are expected after
        // the page opens and the choice is toggled.
        assertTrue(logged("onEvent payPage"));
        assertTrue(logged("onPageStart 支付"));
        assertTrue(logged("onEvent zm_submit_order_zfb"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownShowsMinutesSecondsAndHundredthsThenClosesThePage() throws Exception {
        // 90.5 s ahead leaves 01 minute and about 30 seconds. The pattern [23]\d allows setup time
        // to push the seconds below 30.
        PayActivity activity = open(System.currentTimeMillis() + 90_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01", text(activity, R.id.tv_minute));
        assertTrue(text(activity, R.id.tv_second).matches("[23]\\d"));
        assertTrue(text(activity, R.id.tv_msec).matches("\\d\\d"));

        // After 31 more seconds about 59 s remain, so the minute field reads 00, the seconds read
        // 5x, and the page is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("00", text(activity, R.id.tv_minute));
        assertTrue(text(activity, R.id.tv_second).matches("5\\d"));
        assertTrue(!activity.isFinishing());

        // Sixty more seconds pass the expiry, and the page finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredOrderClosesThePageAtOnce() throws Exception {
        // The order expired a second ago, so the first tick already reports zero and the page
        // finishes without any waiting.
        PayActivity activity = open(System.currentTimeMillis() - 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Matches whole messages logged under the MobclickAgent tag.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
