/*
 * Photo attached to an order. Its image string goes to ImageLoader.display, which accepts either a
 * URL or an absolute file path.
 */
package com.welsalio.zzznzjz.bean.order;

import java.io.Serializable;

/**
 * 订单照片：image 为照片地址
 */
public class OrderPhoto implements Serializable {
    private int id;
    private String image;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
