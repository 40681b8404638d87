/*
 * Connects a PrePayContract.View to PayModel: showPrePay shows loading and requests prepay info,
 * and showOrderQuery asks for an order's status, with each callback passing the result or the
 * error on to the view. The constructor registers the presenter with the view through
 * setPresenter.
 */
package com.welsalio.zzznzjz.module.prepay;

import com.welsalio.photoprint.module.pay.PayModel;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

public class PrePayPresenter implements PrePayContract.Presenter {

    private PrePayContract.View view;
    private PayModel payManager;

    public PrePayPresenter(PrePayContract.View view) {
        this.view = view;
        payManager = new PayModel();
        // Registering here gives the view its presenter as soon as the presenter is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showPrePay(String orderNumber, String payType) {
        // A failed prepay hides this loading state; after a loaded one the showOrderQuery
        // callbacks hide it.
        view.showLoading();
        payManager.requestPrePay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onPrePayLoaded(PrePayInfoBean data) {
                view.showPrePayInfo(data);
            }

            @Override
            public void onRequestFailed() {
                view.hideLoading();
                view.showPrePayError();
            }
        });
    }

    @Override
    public void showOrderQuery(final int orderId, final String orderNo, int payType) {
        payManager.queryOrderWithType(orderId, orderNo, payType, new PayModel.OrderCallback() {
            @Override
            public void onOrderLoaded(Order order) {
                view.hideLoading();
                view.showOrder(order);
            }

            @Override
            public void onRequestFailed() {
                view.hideLoading();
                view.showOrderError(orderId, orderNo);
            }
        });
    }
}
