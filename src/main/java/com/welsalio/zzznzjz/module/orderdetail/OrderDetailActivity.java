/*
 * Shows a paid order on the same layout the photo confirm screen uses: a four-line text block and
 * the order photo. The order arrives as the Serializable "order" extra.
 */
package com.welsalio.zzznzjz.module.orderdetail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fdg.rthre.R;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.utils.fresco.ImageLoader;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        setTitle(R.string.order_detail);
        // A missing extra, spec or photo throws below, because all three are dereferenced without
        // checks.
        Order order = (Order) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.photo_text)).setText(getString(R.string.order_num) + " " + order.getOrderNumber()
                + "\n" + getString(R.string.spec) + " " + order.getSpec().getName() + " " + order.getSpec().getInstruction()
                + "\n" + getString(R.string.amount) + " ￥" + order.getAmount()
                + "\n" + getString(R.string.pay_time) + " " + order.getPayTime());
        ImageLoader.getInstance().display((SimpleDraweeView) findViewById(R.id.photo_image), order.getPhoto().getImage());
    }
}
