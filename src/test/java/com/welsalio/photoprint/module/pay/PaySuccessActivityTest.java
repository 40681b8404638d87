/*
 * Robolectric tests of the pay-success screen, each against a stub server holding one order of
 * type 1 whose photo is stubs/photos/7.jpg. setUp hands that order to the server and only then
 * marks the same JSON object paid, with status 20 and a pay time, and that paid object is what the
 * tests open the screen with. open() goes through PaySuccessActivity.start, so the screen reads
 * the extras that start writes. The tests check the fields shown, the photo written to external
 * storage, and the screens the two buttons start.
 */
package com.welsalio.photoprint.module.pay;

import static com.welsalio.zzznzjz.Fixtures.await;
import static com.welsalio.zzznzjz.Fixtures.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fdg.rthre.R;
import com.google.gson.JsonObject;
import com.welsalio.zzznzjz.Fixtures;
import com.welsalio.zzznzjz.module.camera.CameraActivity;
import com.welsalio.zzznzjz.module.orderdetail.OrderDetailActivity;
import com.welsalio.zzznzjz.module.selectsize.SelectSizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    /**
     * Where the screen is expected to write the order's photo; the tests wait until its length
     * equals that of stubs/photos/7.jpg.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "zzznzjz/7.jpg");
    private StubServer server;
    private JsonObject paid;

    @Before
    public void setUp() throws Exception {
        // Robolectric reports permissions as denied until they are granted, so this is granted
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = Fixtures.startServer();
        paid = Fixtures.orderJson(8, "P8", System.currentTimeMillis() + 60_000);
        server.addOrder(paid);
        // Set after addOrder, on the object the tests then pass to open.
        paid.addProperty("status", 20);
        paid.addProperty("payTime", "2026-12-15 10:00:00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the page as PayActivity does, through PaySuccessActivity.start. */
    private PaySuccessActivity open(JsonObject order) {
        // start is called with a plain activity, and the intent it starts is read from that
        // activity's shadow to build the screen.
        Activity payPage = Robolectric.setupActivity(Activity.class);
        PaySuccessActivity.start(payPage, Fixtures.order(order));
        return Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(payPage).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsThePaidOrderAndSavesItsPhoto() throws Exception {
        PaySuccessActivity activity = open(paid);
        // The amount string 19.90 from Fixtures.orderJson is shown with 元 appended.
        assertEquals("19.90元", text(activity, R.id.submit_pay_success_amout));
        assertEquals("P8", text(activity, R.id.submit_pay_success_order_num));
        assertEquals("2026-12-15 10:00:00", text(activity, R.id.submit_pay_success_order_paytime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_success).getVisibility());
        // await runs the main looper until the file reaches the sample's length; the bytes must
        // then match exactly.
        await(() -> saved.length() == new File("stubs/photos/7.jpg").length());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/photos/7.jpg")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void savedNoticeOnlyForTypeOneAndABlankPageWithoutAnOrder() throws Exception {
        // Type 2 instead of 1 hides the saved notice.
        paid.addProperty("type", 2);
        assertEquals(View.GONE, open(paid).findViewById(R.id.save_success).getVisibility());
        // The photo is still written for type 2, and waiting here also keeps that write from
        // landing after the delete below.
        await(() -> saved.length() == new File("stubs/photos/7.jpg").length());

        saved.delete();
        // An empty intent carries no order, so the order number field stays empty.
        PaySuccessActivity blank = Robolectric.buildActivity(PaySuccessActivity.class, new Intent()).setup().get();
        assertEquals("", text(blank, R.id.submit_pay_success_order_num));
        // Nothing signals that no save happens, so half a second is allowed to pass before
        // checking that no file was written.
        Thread.sleep(500);
        assertTrue(!saved.exists());
    }

    @Test
    public void viewOrderOpensTheOrderDetail() {
        PaySuccessActivity activity = open(paid);
        activity.findViewById(R.id.submit_pay_success_vieworder).performClick();
        // The view-order button closes this screen as it starts the next.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail screen built from that intent shows the order number and the pay time in
        // photo_text.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertTrue(text(detail, R.id.photo_text).contains("P8"));
        assertTrue(text(detail, R.id.photo_text).contains("2026-12-15 10:00:00"));
    }

    @Test
    public void backToTheMainPageAndOnToTheCamera() {
        PaySuccessActivity activity = open(paid);
        TextView back = activity.findViewById(R.id.submit_pay_success_tomianpage);
        assertEquals("再来一单七折优惠", back.getText().toString());
        // Exactly one colour span is set on the back button's text.
        assertEquals(1, ((Spanned) back.getText()).getSpans(0, back.length(), ForegroundColorSpan.class).length);
        back.performClick();
        assertTrue(activity.isFinishing());

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), main.getComponent().getClassName());
        SelectSizeActivity sizes = Robolectric.buildActivity(SelectSizeActivity.class, main).setup().get();
        ListView list = sizes.getListView();
        // Clicking position 3 of the size list passes 3 to the camera screen as specid.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent camera = shadowOf(sizes).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(3, camera.getIntExtra("specid", -1));
    }
}
