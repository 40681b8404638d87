/*
 * Envelope for every server reply. Code 0 means success; any other code is a failure, and
 * ApiSubscriber turns its message into a NetException.
 */
package com.welsalio.zzznzjz.retrofit.callback;

/**
 * 服务器的统一返回：code 为 0 表示成功
 */
public class ApiResult<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSucess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
