/*
 * Body of a requestResult reply, which holds the userId returned by the server.
 */
package com.welsalio.zzznzjz.bean.login;

/**
 * requestResult 的返回
 */
public class ResultBean {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
