/*
 * Spec of an order; OrderDetailActivity prints the name and the instruction side by side on one
 * line.
 */
package com.welsalio.zzznzjz.bean.order;

import java.io.Serializable;

/**
 * 订单规格：名称和尺寸说明
 */
public class OrderSpec implements Serializable {
    private String name;
    private String instruction;

    public String getName() {
        return name;
    }

    public String getInstruction() {
        return instruction;
    }
}
