/*
 * Connects the payment view to PayModel, turning each model callback into view calls. The
 * constructor registers itself with the view, so creating it is enough to wire both sides.
 */
package com.welsalio.photoprint.module.pay;

import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayView view;

    private PayModel model;

    public PayPresenterImpl(PayContract.PayView view) {
        this.view = view;
        model = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void prePay(String orderNumber, String payType) {
        // Both callbacks below hide the dialog, so either outcome leaves it dismissed.
        view.showLoading();
        model.requestPrePay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onPrePayLoaded(PrePayInfoBean prePayInfo) {
                view.hideLoading();
                view.onPrePayInfo(prePayInfo);
            }

            @Override
            public void onRequestFailed() {
                view.hideLoading();
                view.onNetworkError();
            }
        });
    }

    @Override
    public void queryOrder(final int id, final String orderNo, int payType) {
        model.queryOrderWithType(id, orderNo, payType, new PayModel.OrderCallback() {
            @Override
            public void onOrderLoaded(Order order) {
                // Hides loading even though queryOrder never showed it; the view skips the dismiss
                // when nothing is showing.
                view.hideLoading();
                view.onOrderPaid(order);
            }

            @Override
            public void onRequestFailed() {
                view.hideLoading();
                // Returns the id and order number captured from the call, so the view knows which
                // order failed.
                view.onOrderFailed(id, orderNo);
            }
        });
    }
}
