/*
 * Shared test helpers: a stub server at the URL the app itself calls, read from its api_base_url
 * string; orders as JSON and as the app's Order bean; the pay screen opened with an order; reading
 * a TextView or the centre colour of an image; and await, which lets main-looper callbacks run
 * while it waits.
 */
package com.welsalio.zzznzjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fdg.rthre.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsalio.photoprint.module.pay.PayActivity;
import com.welsalio.zzznzjz.bean.order.Order;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Orders for the stub server, and waiting for answers that arrive on the main looper. */
public final class Fixtures {

    public static StubServer startServer() throws Exception {
        // No orders file is passed here, unlike in AppStartTest; PaySuccessActivityTest adds its
        // order itself with addOrder.
        return StubServer.start(baseUrl(), null);
    }

    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
    }

    /** An order of type 1, unpaid, with the photo stubs/photos/7.jpg. */
    public static JsonObject orderJson(int id, String orderNumber, long expireUtc) {
        // Built by concatenation, so orderNumber must hold no quote or backslash; status 10 and
        // type 1 are fixed, and callers change them with addProperty.
        return new JsonParser().parse("{\"id\":" + id + ",\"orderNumber\":\"" + orderNumber + "\",\"amount\":\"19.90\","
                + "\"status\":10,\"type\":1,\"expireUtc\":" + expireUtc + ",\"spec\":{\"name\":\"一寸\","
                + "\"instruction\":\"25×35mm\"},\"photo\":{\"id\":7,\"file\":\"stubs/photos/7.jpg\"}}").getAsJsonObject();
    }

    public static Order order(JsonObject json) {
        // A Gson instance with default settings maps the JSON fields onto Order.
        return new Gson().fromJson(json, Order.class);
    }

    /** Opens the pay screen for the order, as the app passes it in the "order" extra. */
    public static ActivityController<PayActivity> openPay(JsonObject order) {
        // frames take no time, or each countdown tick would draw a frame that moves the clock on
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        return Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", order(order))).setup();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour in the middle of an ImageView's picture, which tells the placeholders apart. */
    public static int centreColour(Activity activity, int id) {
        // Throws ClassCastException unless the view holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        // The mask drops alpha, so results compare as 0xRRGGBB, for example 0xFFD600.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /** Runs the main looper, 20 ms on at a time, until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is tested first, so one that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idleFor moves Robolectric's clock on 20 ms and runs what falls due; the sleep gives
            // threads outside the looper real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One last test after the deadline, so a condition met on the final round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
