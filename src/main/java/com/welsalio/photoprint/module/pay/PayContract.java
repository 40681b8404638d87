/*
 * Pairs the payment screen with its presenter. The presenter starts prepay and order queries; the
 * view receives loading state, prepay data, the queried order or a failure with the order's id and
 * number.
 */
package com.welsalio.photoprint.module.pay;

import android.support.annotation.Nullable;

import com.welsalio.zzznzjz.base.BasePresenter;
import com.welsalio.zzznzjz.base.BaseView;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

public class PayContract {
    interface PayView extends BaseView<PayPresenter> {

        void onPrePayInfo(PrePayInfoBean prePayInfo);
        void onOrderPaid(Order order);
        void onOrderFailed(@Nullable int orderId, @Nullable String orderNo);
        void onNetworkError();
        void showLoading();
        void hideLoading();
    }

    interface PayPresenter extends BasePresenter {
        void prePay(String orderNumber, String payType);
        void queryOrder(int orderId, String orderNo, int payType);
    }
}
