/*
 * Sorts an ApiResult stream into outcomes. onNext hands each reply to onResult, which sends code 0
 * to onSuccess and every other code to onError with the server's message. Transport errors are
 * wrapped in a NetException and pass through onFailure to onError. Subclasses override only the
 * hooks they need, and the defaults just log.
 */
package com.welsalio.zzznzjz.retrofit.callback;

import com.welsalio.zzznzjz.log.LogUtils;
import com.welsalio.zzznzjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * 服务器的回答到 onResult（默认按成功与否分到 onSuccess 或 onError），
 * 网络失败到 onFailure（默认到 onError）
 */
public abstract class ApiSubscriber<T> extends Subscriber<ApiResult<T>> {

    @Override
    public void onNext(ApiResult<T> result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        // This is RxJava's onError(Throwable). Existing NetExceptions are passed on unchanged, so
        // they are not wrapped twice.
        onFailure(e instanceof NetException ? (NetException) e : new NetException(e));
    }

    @Override
    public void onCompleted() {
    }

    public void onResult(ApiResult<T> result) {
        if (result.isSucess()) {
            onSuccess(result);
        } else {
            // The argument's static type is NetException, so this calls the NetException overload
            // directly, and a failed server reply skips onFailure.
            onError(new NetException(result.getMessage()));
        }
    }

    public void onFailure(NetException e) {
        onError(e);
    }

    public void onSuccess(ApiResult<T> result) {
    }

    public void onError(NetException e) {
        LogUtils.e("ApiSubscriber", e.getMessage());
    }
}
