/*
 * Shows the receipt of a paid order passed in the intent, saves the order's photo, and offers two
 * exits. start is the entry point used after a successful payment. Both buttons open the next
 * screen and finish this one.
 */
package com.welsalio.photoprint.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fdg.rthre.R;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.module.stats.PageStats;
import com.welsalio.zzznzjz.module.orderdetail.OrderDetailActivity;
import com.welsalio.zzznzjz.module.selectsize.SelectSizeActivity;
import com.welsalio.zzznzjz.utils.PermissionCheckUtils;
import com.welsalio.zzznzjz.utils.ScreenUtils;

public class PaySuccessActivity extends Activity implements View.OnClickListener {

    private TextView amountText;
    private TextView orderNumText;
    private TextView payTimeText;
    private TextView viewOrderButton;
    private TextView backHomeButton;

    private TextView saveSuccessText;

    private Order order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initViews();
        order = (Order) getIntent().getSerializableExtra("order");
        // Without an order, the screen keeps its empty views and records no page view.
        if(order != null) {
            initData();

            //页面统计
            PageStats.onPageOpen("paySuccessPage");
        }
    }

    private void initViews() {
        amountText = (TextView) findViewById(R.id.submit_pay_success_amout);
        orderNumText = (TextView) findViewById(R.id.submit_pay_success_order_num);
        payTimeText = (TextView) findViewById(R.id.submit_pay_success_order_paytime);
        viewOrderButton = (TextView) findViewById(R.id.submit_pay_success_vieworder);
        backHomeButton = (TextView) findViewById(R.id.submit_pay_success_tomianpage);
        // Builds the label from HTML so that part of it is shown in red.
        backHomeButton.setText(ScreenUtils.fromHtml("再来一单<font color='red' size='24'>七折</font>优惠"));
        saveSuccessText = (TextView) findViewById(R.id.save_success);

        viewOrderButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
    }

    private void initData() {
        // Only orders of type 1 reveal the save-success label, while the photo below is saved for
        // any type, keyed by the photo id as a string.
        if (order.getType() == 1) {
            saveSuccessText.setVisibility(View.VISIBLE);
        }

        //保存图片
        PermissionCheckUtils.savePhoto(order.getPhoto().getImage(), order.getPhoto().getId() + "", getApplicationContext());
        // The amount gets a yuan suffix, so an amount of 25 becomes "25元".
        amountText.setText(order.getAmount() + "元");
        orderNumText.setText(order.getOrderNumber());
        payTimeText.setText(order.getPayTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_pay_success_tomianpage:
                startActivity(new Intent(this, SelectSizeActivity.class));
                // Finishing after each navigation keeps this receipt off the back stack.
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // The same order is forwarded under the "order" key, the key this screen itself
                // reads.
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Puts the order under the "order" key that onCreate reads back.
     */
    public static void start(Context activity, Order order) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }
}
