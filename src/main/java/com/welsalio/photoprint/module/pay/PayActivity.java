/*
 * Shows an order awaiting payment, lets the user pick Alipay (type 2) or WeChat (type 1), and pays
 * through the presenter. Tapping pay asks the presenter for prepay data, and onPrePayInfo hands
 * that data to the WeChat SDK or runs Alipay on a worker thread. Both payment routes are confirmed
 * the same way: an Alipay result or a "pay_broadcastreceiver" broadcast posts MSG_CHECK_PAY to
 * PayHandler. PayHandler then queries the order, and the answer lands in onOrderPaid or
 * onOrderFailed. PayHandler also updates the countdown text and closes the screen when the
 * countdown ends. onDestroy stops the timer, broadcasts a close action after a paid order and
 * unregisters the receiver.
 */
package com.welsalio.photoprint.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fdg.rthre.R;
import com.welsalio.zzznzjz.dialog.DialogCallbacks;
import com.welsalio.zzznzjz.dialog.LoadingDialog;
import com.welsalio.zzznzjz.bean.order.Order;
import com.welsalio.zzznzjz.bean.order.OrderSpec;
import com.welsalio.zzznzjz.bean.pay.PrePayInfoBean;
import com.welsalio.zzznzjz.bean.pay.WechatPayParameter;
import com.welsalio.zzznzjz.module.stats.PageStats;
import com.welsalio.zzznzjz.utils.CountdownController;
import com.welsalio.zzznzjz.utils.DialogUtils;
import com.welsalio.zzznzjz.utils.ToastUtils;
import com.welsalio.zzznzjz.utils.fresco.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付
 */
public class PayActivity extends Activity implements View.OnClickListener,PayContract.PayView {
    private static final String TAG = "支付";

    /**
     * Shared by the Alipay worker thread and MyReceiver, so both routes end in the same
     * server-side order query.
     */
    private final static int MSG_CHECK_PAY = 1001; //查询支付结果

    //定时器的两个常量
    private static final int UPDATE_COUNTDOWN = 1;
    /**
     * PayHandler reads UPDATE_COUNTDOWN as carrying a colon-separated time string in obj, and
     * COUNTDOWN_END as the signal to close the screen.
     */
    private static final int COUNTDOWN_END = 0;

    /**
     * Set by the PayPresenterImpl constructor through setPresenter, so it is non-null once
     * onCreate has run.
     */
    private PayContract.PayPresenter presenter;

    //该Activity是否支付成功
    private boolean paySuccess = false;

    //控件
    private ImageView backImage;

    private TextView detailAmountText;

    private TextView orderNumText;
    private TextView specText;
    private TextView sizeText;

    private TextView payButton;

    //倒计时
    private TextView minuteText;
    private TextView secondText;
    private TextView msecText;


    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;

    private ImageView alipayChoiceImage;
    private ImageView wechatChoiceImage;

    private TextView photoValueText;
    private TextView originValueText;
    private SimpleDraweeView photoView;


    /**
     * Built in initData with the handler, so its messages arrive in PayHandler; it is stopped in
     * onDestroy.
     */
    private CountdownController countDownTimer;

    //订单
    private Order order;
    private LoadingDialog loadingDialog;

    //支付方式
    private int payType = 2;

    //handler
    private Handler handler;

    //广播接收器
    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The constructor registers itself through setPresenter, so no assignment is needed here.
        // It must run before any click that uses presenter.
        new PayPresenterImpl(this);
        // Created before initData because the countdown controller is built with this handler
        // there.
        handler = new PayHandler(this);
        // Views must be bound first, because initData writes into them and selectPayType swaps
        // their images.
        initViews();
        initData();

        //页面统计
        PageStats.onPageOpen("payPage");
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        //注册广播接收器
        receiver = new MyReceiver();
        // Paired with unregisterReceiver in onDestroy. Each broadcast with this action triggers an
        // order query through MSG_CHECK_PAY.
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver"));
        //订单数据
        Intent intent = getIntent();
        // The order must be passed in the launching intent, because the following lines read it,
        // its photo and its spec without null checks.
        order = (Order) intent.getSerializableExtra("order");

        ImageLoader.getInstance().display(photoView, order.getPhoto().getImage());

        //默认支付宝支付
        selectPayType(2);

        detailAmountText.setText("￥" + order.getAmount());
        photoValueText.setText("￥" + order.getAmount());

        OrderSpec spec = order.getSpec();
        orderNumText.setText(order.getOrderNumber());
        specText.setText(spec.getName());
        sizeText.setText(spec.getInstruction());


        //设置倒计时时间 = 订单过期时间 - 当前时间 - 1
        countDownTimer = new CountdownController(order.getExpireUtc() - System.currentTimeMillis() - 1, handler);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backImage = (ImageView) findViewById(R.id.iv_back);

        photoView = (SimpleDraweeView) findViewById(R.id.printsubmit_photo);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        specText = (TextView) findViewById(R.id.tv_spec);
        sizeText = (TextView) findViewById(R.id.tv_size);

        detailAmountText = (TextView) findViewById(R.id.order_detail_amount);
        alipayChoiceImage = (ImageView) findViewById(R.id.submit_alipay_choice);
        wechatChoiceImage = (ImageView) findViewById(R.id.submit_wechat_choice);

        alipayLayout = (LinearLayout) findViewById(R.id.submit_alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.submit_wechat_layout);

        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        msecText = (TextView) findViewById(R.id.tv_msec);

        photoValueText = (TextView) findViewById(R.id.tv_photo_value);
        originValueText = (TextView) findViewById(R.id.tv_orign_value);
        // Draws the original-price text with a strike-through line.
        originValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
    }

    //选择支付方式
    private void selectPayType(int type) {
        // Any value other than 2 shows the WeChat check mark; onClick only ever passes 2 or 1.
        this.payType = type;
        if (this.payType == 2) {     //选择支付宝支付
            alipayChoiceImage.setImageResource(R.mipmap.submit_paychoice);
            wechatChoiceImage.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {    //选择微信支付
            alipayChoiceImage.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoiceImage.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.pay:        //支付
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // payType is sent as its decimal string, so 2 becomes "2"; the answer comes back
                // through onPrePayInfo.
                presenter.prePay(order.getOrderNumber(), payType + "");
                break;
            case R.id.submit_alipay_layout:   //选择支付宝
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                selectPayType(2);
                break;
            case R.id.submit_wechat_layout:     //选择微信
                MobclickAgent.onEvent(this, "zm_submit_order_wx");
                selectPayType(1);
                break;
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrePayInfo(PrePayInfoBean prePayInfo) {
        // Branches on the current selection at the time the prepay data arrives, not on the
        // selection at the time pay was tapped.
        if (payType == 1) { //微信支付
            WechatPayParameter weChatData = prePayInfo.getWeixinParameter();
            // The app id comes from the server's prepay data and is registered before the request
            // is sent.
            IWXAPI mWeChat = WXAPIFactory.createWXAPI(this, weChatData.getAppid());
            mWeChat.registerApp(weChatData.getAppid());
            PayReq mPayReq = new PayReq();
            mPayReq.appId = weChatData.getAppid();
            mPayReq.partnerId = weChatData.getPartnerid();
            mPayReq.prepayId = weChatData.getPrepayid();
            mPayReq.packageValue = weChatData.getPackage1();
            mPayReq.nonceStr = weChatData.getNoncestr();
            mPayReq.timeStamp = weChatData.getTimestamp();
            mPayReq.sign = weChatData.getSign();
            // This method does not receive the payment result. Confirmation relies on
            // MSG_CHECK_PAY, which MyReceiver posts when the pay broadcast arrives.
            mWeChat.sendReq(mPayReq);
        } else {
            startAlipay(prePayInfo.getAlipayParameter());
        }
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onOrderPaid(Order order) {
        this.order = order;
        // Only status 20 counts as paid. Any other status from the query shows a failure toast and
        // keeps the screen open.
        if(order.getStatus() == 20) {
            // Read in onDestroy to decide whether to send the close broadcast.
            paySuccess = true;
            MobclickAgent.onEvent(this, "zm_order_success");
            PaySuccessActivity.start(this, order);
            // Finishing leads to onDestroy, which sends the close broadcast because paySuccess is
            // now true.
            this.finish();
        } else {
            ToastUtils.showMessage("支付失败", true);
        }
    }

    @Override
    public void onOrderFailed(@Nullable int orderId, @Nullable String orderNo) {
        DialogUtils.showConfirmDialog(this, new DialogCallbacks.ConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showLoading() {
        // The isShowing checks let show and hide be called repeatedly; for example, queryOrder
        // hides the dialog without having shown it.
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 启动支付宝
     */
    public void startAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until Alipay returns, which is why it runs on the thread started
                // below; the result map is placed in msg.obj.
                Map<String, String> result = alipay.payV2(payInfo, true);
                //应用自定义的消息类型
                Message msg = new Message();
                msg.what = MSG_CHECK_PAY;
                msg.obj = result;
                // Posting to the handler moves the follow-up query back to the main thread.
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against initData not having reached the line that builds the controller.
        if (countDownTimer != null) {
            countDownTimer.stop();
        }

        //支付成功时发送关闭广播
        if(paySuccess) {
            Intent intent = new Intent();
            intent.setAction("closeactivity_action");
            sendBroadcast(intent);
        }
        // Matches the registration in initData. unregisterReceiver throws for a receiver that was
        // never registered, so initData must have run at least that far.
        unregisterReceiver(receiver);
    }

    /**
     * Holds the activity weakly and drops messages once it has been collected. timeText and
     * timeParts are reused on every countdown tick.
     */
    private class PayHandler extends Handler {
        String timeText;
        String[] timeParts;
        WeakReference<PayActivity> activityRef;

        public PayHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case UPDATE_COUNTDOWN:     //倒计时回调 格式： 00:00:00
                    timeText = (String) msg.obj;

                    // Expects three parts: "05:30:12" puts 05 in minuteText, 30 in secondText and
                    // 12 in msecText. A string with fewer parts would throw here.
                    timeParts = timeText.split(":");

                    minuteText.setText(timeParts[0]);
                    secondText.setText(timeParts[1]);
                    msecText.setText(timeParts[2]);
                    break;
                case COUNTDOWN_END:
                    // The countdown ending closes the screen without a payment.
                    PayActivity.this.finish();
                    break;
                case MSG_CHECK_PAY:
                    // Waits 200 ms, then passes the current order's id and number plus payType so
                    // the presenter asks the server for the order's state.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.presenter.queryOrder(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                        }
                    }, 200);
                    break;
            }
        }
    }

    /**
     * Ignores the intent's contents and only posts MSG_CHECK_PAY, so any broadcast with the
     * registered action starts a query.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.what = MSG_CHECK_PAY;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        // Logged on every resume, not only the first.
        MobclickAgent.onEvent(this, "zm_submit_order");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
