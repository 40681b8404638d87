/*
 * Sends the payment API calls and reports their results through small callback interfaces. Each
 * call runs the request on the IO scheduler and delivers the result on the main thread, so
 * callbacks may touch views. A successful result goes to the data callback. A false success flag
 * or a network failure goes to onRequestFailed; network failures also show a toast, and
 * requestPrePay additionally toasts the server message on a false flag.
 */
package com.welsalio.photoprint.module.pay;

import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;
import com.welsalio.zzznzjz.retrofit.ApiClient;
import com.welsalio.zzznzjz.retrofit.callback.ApiResult;
import com.welsalio.zzznzjz.retrofit.callback.ApiSubscriber;
import com.welsalio.zzznzjz.retrofit.exception.NetException;
import com.welsalio.zzznzjz.utils.LoadDataPostJsonObject;
import com.welsalio.zzznzjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayModel {

    public void requestPrePay(String orderNumber, String payType, final PrePayCallback callback) {
        // The body is built from the key list orderNumber, payType and the values in that same
        // order, so the argument order must match the keys.
        ApiClient.getInstance().getPrePayInfo(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber", "payType"),
                        orderNumber, payType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PrePayInfoBean>() {
                    @Override
                    public void onResult(ApiResult<PrePayInfoBean> result) {
                        // An unsuccessful result reports the failure first, then shows the
                        // server's message.
                        if (result.isSucess()) {
                            callback.onPrePayLoaded(result.getData());
                        } else {
                            callback.onRequestFailed();
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException netException) {
                        callback.onRequestFailed();
                        ToastUtils.showMessage("网络不给力", true);
                    }
                });
    }

    public void queryOrder(int id, String orderNo, final OrderCallback callback) {
        ApiClient.getInstance().getOrder(id, orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        // A false success flag reports failure without any toast, unlike
                        // requestPrePay.
                        if(result.isSucess()) {
                            callback.onOrderLoaded(result.getData());
                        } else {
                            callback.onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(NetException netException) {
                        ToastUtils.showMessage("网络不给力", true);
                        callback.onRequestFailed();
                    }
                });
    }

    /**
     * Same flow as queryOrder, but the payment type code is sent along with the id and order
     * number.
     */
    public void queryOrderWithType(int id, String orderNo, int type, final OrderCallback callback) {
        ApiClient.getInstance().getOrderWithPayType(id, orderNo, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        if(result.isSucess()) {
                            callback.onOrderLoaded(result.getData());
                        } else {
                            callback.onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(NetException netException) {
                        ToastUtils.showMessage("网络不给力", true);
                        callback.onRequestFailed();
                    }
                });
    }

    /**
     * One method is called per outcome: onPrePayLoaded for a successful result, onRequestFailed
     * for a false flag or a network failure.
     */
    public interface PrePayCallback {
        void onPrePayLoaded(PrePayInfoBean prePayInfo);
        void onRequestFailed();
    }

    public interface OrderCallback {
        void onOrderLoaded(Order order);
        void onRequestFailed();
    }
}
