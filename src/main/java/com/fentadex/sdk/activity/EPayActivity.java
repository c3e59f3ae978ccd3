/*
 * Shows the payment screen for the PayRequest passed as the "payModel" extra, with one button for
 * each pay type that PayConfig lets show. A tap stores the chosen type and posts an order to the
 * server's /api/v1/pay/order path. On success it records the returned payId and couponPrice, opens
 * the returned payUrl with a view intent and starts a PayQueryThread that reports back through the
 * main-looper handler. The handler turns the message's arg1 into an EPayResult, closes the loading
 * dialog and passes the request, the chosen type and the coupon price to EPay's result listener.
 */
package com.fentadex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.sdk.EPay;
import com.fentadex.sdk.dialog.LoadingDialog;
import com.fentadex.sdk.enums.EPayResult;
import com.fentadex.sdk.enums.PayTypeEnum;
import com.fentadex.sdk.listener.HttpListener;
import com.fentadex.sdk.model.PayRequest;
import com.fentadex.sdk.payment.HttpUtil;
import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.sdk.payment.PayParamsBuilder;
import com.fentadex.sdk.payment.PayQueryThread;

import org.json.JSONObject;

/**
 * 支付界面：显示可用的支付方式，点击后下单、打开支付页并轮询支付结果
 */
public class EPayActivity extends Activity {

    /**
     * Read from the intent in onCreate; createOrder later writes the server's payId into it, and
     * the handler reports that payId and the orderId to the listener.
     */
    private PayRequest request;
    /**
     * Set at the start of createOrder, before any message that reads it can be sent.
     */
    private PayTypeEnum payType;
    /**
     * Starts at 0, so a failure reported before any order answer carries no coupon; optInt also
     * gives 0 when the answer has no couponPrice.
     */
    private Integer couponPrice = 0;
    /**
     * One dialog for the whole screen: shown by createOrder and dismissed by the handler on every
     * outcome.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();

    // arg1: 3 已支付, 4 未支付, 其它为未知; obj 为出错时的说明
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Example: fail sends arg1 4, which gives FAIL_CODE; any other value than 3 or 4, such
            // as 0, gives UNKNOWN_CODE.
            EPayResult result = msg.arg1 == 3 ? EPayResult.SUCCESS_CODE
                    : msg.arg1 == 4 ? EPayResult.FAIL_CODE : EPayResult.UNKNOWN_CODE;
            // A text carried in obj, such as the exception message fail sends, takes precedence;
            // without one the result's own message is used.
            String desc = msg.obj != null ? msg.obj.toString() : result.getMsg();
            loadingDialog.dismiss();
            // Runs on the main looper because the handler was built on it, so the listener may
            // touch views.
            EPay.getInstance(EPayActivity.this).getPayResultListener().onFinish(EPayActivity.this,
                    request.getPayId(), request.getOrderId(), desc, result, payType.getValue(), couponPrice);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EPay.getInstance(this);
        // Must come before the views are filled, since subject and price are read from it; the
        // price is divided by 100 for display, so 100 shows as ¥1.00.
        request = (PayRequest) getIntent().getSerializableExtra("payModel");
        setContentView(R.layout.epay_activity);
        ((TextView) findViewById(R.id.tv_subject)).setText(request.getSubject());
        ((TextView) findViewById(R.id.tv_price)).setText(String.format("¥%.2f", request.getPrice() / 100.0));
        bindPayType((Button) findViewById(R.id.btn_alipay), PayTypeEnum.ALIPAY);
        bindPayType((Button) findViewById(R.id.btn_wx), PayTypeEnum.WX);
    }

    private void bindPayType(Button button, final PayTypeEnum type) {
        button.setText(type.getMsg());
        // Hidden pay types become GONE rather than INVISIBLE, so they take no room in the layout.
        button.setVisibility(PayConfig.isPayTypeShown(type) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder(type);
            }
        });
    }

    private void createOrder(PayTypeEnum type) {
        payType = type;
        loadingDialog.show(this, "正在支付");
        try {
            // The post runs asynchronously and the listener does the rest; an exception thrown
            // while building the params is caught below and reported through fail.
            HttpUtil.postJsonAsync(PayConfig.getBaseUrl() + "/api/v1/pay/order",
                    PayParamsBuilder.buildOrderParams(request, type), new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                JSONObject data = result.getJSONObject("data");
                                // Must be stored before polling starts, because buildPayIdParams
                                // reads the payId from the request.
                                request.setPayId(data.getLong("payId"));
                                couponPrice = data.optInt("couponPrice");
                                // The poll starts right after this, without waiting for the user
                                // to come back from the pay page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("payUrl"))));
                                // The thread is handed a message from this handler, so whatever it
                                // reports arrives in handleMessage.
                                new PayQueryThread(handler.obtainMessage(), handler,
                                        PayParamsBuilder.buildPayIdParams(request)).start();
                            } catch (Exception e) {
                                // A missing data, payId or payUrl key makes the JSONObject getters
                                // throw, and that lands here, ending as unpaid.
                                onHttpError(e);
                            }
                        }

                        @Override
                        public void onError(Exception exception, boolean isConnectError) {
                            // Errors the server reports and connection errors are handled the same
                            // way as HTTP failures.
                            onHttpError(exception);
                        }

                        @Override
                        public void onHttpError(Exception exception) {
                            fail(exception);
                        }
                    });
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception exception) {
        // what 0 and arg1 4, so handleMessage reports FAIL_CODE with the exception's message as
        // the description.
        handler.obtainMessage(0, 4, 0, exception.getMessage()).sendToTarget();
    }
}
