/*
 * Sends the result request for a user id through ApiClient, running the call on RxJava's io
 * scheduler and delivering its outcome to a subscriber on the Android main thread.
 */
package com.welsalio.zzznzjz.module.login;

import com.welsalio.zzznzjz.bean.login.ResultBean;
import com.welsalio.zzznzjz.retrofit.callback.ApiResult;
import com.welsalio.zzznzjz.retrofit.callback.ApiSubscriber;
import com.welsalio.zzznzjz.retrofit.ApiClient;
import com.welsalio.zzznzjz.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestHelper {

    /**
     * Returns at once; the request runs asynchronously once subscribe is called.
     */
    public static void request(String userId){
        ApiClient.getInstance().requestResult(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResult<ResultBean> resultBeanApiResult) {

                    }

                    @Override
                    public void onError(NetException e) {

                    }
                });
    }

}
