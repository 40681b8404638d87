package com.welsalio.zzznzjz.module.prepay;

import com.welsalio.photoprint.module.pay.PayModel;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;

public class PrePayPresenter implements PrePayContract.View2 {

    private PrePayContract.Presenter view;
    private PayModel payManager;

    /**
     * The view must be stored before setPresenter, since registering hands this presenter back to
     * the view.
     */
    public PrePayPresenter(PrePayContract.Presenter presenter) {
        this.view = presenter;
        payManager = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showPrePay(String goodsName, String totalFee) {
        // A failed prepay hides this loading state; after a loaded one the showOrderQuery
        // callbacks hide it.
        view.showLoading();
        payManager.requestPrePay(goodsName, totalFee, new PayModel.PrePayCallback() {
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
    public void showOrderQuery(final int orderId, final String orderNo, int posttype) {
        payManager.queryOrderWithType(orderId, orderNo, posttype, new PayModel.OrderCallback() {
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
