package com.welsalio.zzznzjz.module.login;

import com.welsalio.zzznzjz.bean.login.ResultBean;
import com.welsalio.zzznzjz.retrofit.callback.ApiResult;
import com.welsalio.zzznzjz.retrofit.callback.ApiSubscriber;
import com.welsalio.zzznzjz.retrofit.ApiClient;
import com.welsalio.zzznzjz.retrofit.exception.NetException;

/**
 * Returns nothing to the caller; whatever comes back reaches only the subscriber below, which does
 * not pass it on.
 */
public class RequestHelper {

    public static void request(String userId){
        ApiClient.getApi().requestResult(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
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
