/*
 * Serializable order record that Gson fills from the order endpoint and that screens pass to each
 * other as the "order" intent extra. The nested spec and photo are Serializable as well, so that
 * the whole object tree can be written into an intent.
 */
package com.welsalio.zzznzjz.bean.order;

import java.io.Serializable;

/**
 * 订单。status 20 为已支付；expireUtc 为过期时间（毫秒）
 */
public class Order implements Serializable {
    private int id;
    private String orderNumber;
    private String amount;
    private int status;
    private int type;
    private long expireUtc;
    private String payTime;
    private OrderSpec spec;
    private OrderPhoto photo;

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public String getPayTime() {
        return payTime;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public OrderPhoto getPhoto() {
        return photo;
    }
}
