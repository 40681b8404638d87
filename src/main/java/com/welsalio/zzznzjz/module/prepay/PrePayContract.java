/*
 * Declares the view and presenter pair for the prepay screen: the presenter requests prepay data
 * and order status, and the view receives the prepay info, the loaded order or an error, along
 * with calls to show and hide loading.
 */
package com.welsalio.zzznzjz.module.prepay;

import android.support.annotation.Nullable;

import com.welsalio.zzznzjz.base.BasePresenter;
import com.welsalio.zzznzjz.base.BaseView;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

public class PrePayContract {

    interface View extends BaseView<Presenter> {

        void showPrePayInfo(PrePayInfoBean data);

        void showOrder(Order order);

        void showOrderError(@Nullable int orderId, @Nullable String orderNo);

        void showPrePayError();

        void showLoading();

        void hideLoading();

    }

    interface Presenter extends BasePresenter {

        void showPrePay(String orderNumber, String payType);

        void showOrderQuery(int orderId, String orderNo, int payType);
    }
}
