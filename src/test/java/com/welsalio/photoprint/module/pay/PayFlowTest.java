/*
 * Drives a payment from start to end against StubServer. It covers the Alipay path before and
 * after a payment notice, the WeChat request and its return through WXPayEntryActivity,
 * RequestHelper reaching the server, and three error paths. setUp registers order P5 with ten
 * minutes before expiry as the held order. Order P6 is used only where the server must not know
 * the order.
 */
package com.welsalio.photoprint.module.pay;

import static com.welsalio.zzznzjz.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.fdg.rthre.R;
import com.fdg.rthre.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.welsalio.zzznzjz.Fixtures;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.dialog.LoadingDialog;
import com.welsalio.zzznzjz.module.login.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Paying through the pay screen against the stub server, and RequestHelper. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    private StubServer server;
    private JsonObject held;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.startServer();
        held = Fixtures.orderJson(5, "P5", System.currentTimeMillis() + 10 * 60_000);
        server.addOrder(held);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first message under the tag that starts with start, or null when there is none.
     */
    private static String log(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }

    private static void pay(Activity activity) {
        // Toasts are reset before each tap, so the awaits below see only toasts raised by this
        // payment.
        ShadowToast.reset();
        activity.findViewById(R.id.pay).performClick();
    }

    /** Sends the payment notice that Alipay would send for the order. */
    private void notifyPaid(String orderNumber) throws Exception {
        // Posts a form body such as out_trade_no=P5&trade_status=TRADE_SUCCESS to pay/notify and
        // requires a 200 answer; after that, the order queries below see the order as paid.
        HttpURLConnection connection = (HttpURLConnection) new URL(Fixtures.baseUrl() + "pay/notify").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("out_trade_no=" + orderNumber + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void alipayLeavesAnUnpaidOrderAndOpensTheSuccessPageOncePaid() throws Exception {
        ActivityController<PayActivity> controller = Fixtures.openPay(held);
        PayActivity activity = controller.get();

        pay(activity);
        // The loading dialog stays up while the payment runs and is gone once the result toast
        // appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No notice has been sent yet, so the order is still unpaid: the screen shows 支付失败 and
        // stays open.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        String orderString = log("PayTask", "payV2 ");
        // The order string is percent-encoded JSON, where %22 is a quote and %3A a colon, so this
        // checks for "out_trade_no":"P5" and "total_amount":"19.90".
        assertTrue(orderString, orderString.contains("out_trade_no%22%3A%22P5%22") && orderString.contains("total_amount%22%3A%2219.90"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        notifyPaid("P5");
        pay(activity);
        // After the notice the query sees status 20, so the screen starts PaySuccessActivity with
        // the paid order and finishes.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        Order paid = (Order) next.getSerializableExtra("order");
        assertEquals(20, paid.getStatus());
        assertEquals("P5", paid.getOrderNumber());

        // Destroying the pay screen must broadcast closeactivity_action.
        controller.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "closeactivity_action".equals(i.getAction())));
    }

    @Test
    public void wechatGetsTheServersParametersAndItsAnswerStartsTheOrderQuery() throws Exception {
        PayActivity activity = Fixtures.openPay(held).get();
        activity.findViewById(R.id.submit_wechat_layout).performClick();
        pay(activity);

        // The WeChat path first gets its parameters from the server, then registers the app id and
        // sends the request; the wait ends when the sendReq log appears.
        await(() -> log("WXAPI", "sendReq ") != null);
        assertEquals("registerApp " + StubServer.APP_ID, log("WXAPI", "registerApp "));
        String req = log("WXAPI", "sendReq ");
        // The prepayId ends with the order number, nonceStr is 32 word characters, and sign is 32
        // uppercase hex digits.
        assertTrue(req, req.matches("sendReq appId=" + StubServer.APP_ID + " partnerId=" + StubServer.PARTNER_ID
                + " prepayId=wx\\d+P5 package=Sign=WXPay nonceStr=\\w{32} timeStamp=\\d+ sign=[0-9A-F]{32}"));

        // The intent the screen started is replayed into WXPayEntryActivity, which must finish at
        // once. Its broadcast makes the pay screen query the order, which is still unpaid, so 支付失败
        // follows.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requestHelperReachesTheServer() throws Exception {
        // RequestHelper sends user-42 in the background; the wait ends when the server has
        // recorded that id.
        RequestHelper.request("user-42");
        await(() -> server.getUserIds().contains("user-42"));
    }

    @Test
    public void errorsShowTheServersMessageTheNetworkToastOrTheConfirmDialog() throws Exception {
        JsonObject notHeld = Fixtures.orderJson(6, "P6", System.currentTimeMillis() + 60_000);
        notHeld.getAsJsonObject("photo").addProperty("image", Fixtures.baseUrl() + "photos/7.jpg");
        // P6 is never added to the server, and its photo is set to photos/7.jpg.
        PayActivity unknown = Fixtures.openPay(notHeld).get();
        pay(unknown);
        // The server's own message, 订单不存在, is shown as the toast, and the loading dialog is
        // dismissed.
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A payment answer for an order the server does not know makes the query fail, which
        // brings up the query_failed confirm dialog.
        unknown.sendBroadcast(new Intent("pay_broadcastreceiver"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(unknown.getString(R.string.query_failed), shadowOf(dialog).getMessage().toString());

        // With the server stopped, the request fails at the network level, which gives the 网络不给力
        // toast instead of a server message.
        server.stop();
        pay(Fixtures.openPay(held).get());
        await(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
    }
}
