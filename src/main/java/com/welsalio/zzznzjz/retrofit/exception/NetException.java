/*
 * Failure passed to the ApiSubscriber hooks. It is built from a server message, or by wrapping a
 * thrown cause and reusing that cause's message.
 */
package com.welsalio.zzznzjz.retrofit.exception;

/**
 * 请求失败
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }

    public NetException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
