/*
 * Drives PrePayPresenter with a view that records its calls, and checks the order of those calls
 * when the prepay request fails.
 */
package com.welsalio.zzznzjz.module.prepay;

import static com.welsalio.zzznzjz.Fixtures.await;
import static org.junit.Assert.assertEquals;

import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrePayPresenterTest {

    /** The screen's side of the pair: notes each call in order. */
    private static class Screen implements PrePayContract.View {
        /**
         * Calls as words, each followed by a space, in the order they were made.
         */
        final StringBuilder calls = new StringBuilder();

        /**
         * Ignored; nothing here needs the presenter back.
         */
        public void setPresenter(PrePayContract.Presenter presenter) {
        }

        public void showPrePayInfo(PrePayInfoBean data) {
            calls.append("info ");
        }

        public void showOrder(Order order) {
            calls.append("order ");
        }

        public void showOrderError(int orderId, String orderNo) {
            calls.append("orderError ");
        }

        public void showPrePayError() {
            calls.append("error ");
        }

        public void showLoading() {
            calls.append("show ");
        }

        public void hideLoading() {
            calls.append("hide ");
        }
    }

    @Test
    public void aFailedPrepayHidesTheLoadingItShowed() throws Exception {
        Screen screen = new Screen();
        // no server is running, so the request fails
        new PrePayPresenter(screen).showPrePay("P5", "2");
        // The failure is reported on the main looper, so await runs it until "error" is recorded.
        await(() -> screen.calls.indexOf("error") >= 0);
        // The exact string: loading shown, then hidden, before the error, with no order or info
        // call; any extra call makes it fail.
        assertEquals("show hide error ", screen.calls.toString());
    }
}
