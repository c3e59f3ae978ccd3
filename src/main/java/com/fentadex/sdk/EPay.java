/*
 * Keeps one process-wide payment client whose credentials, session id and Context are shared by
 * every caller. getInstance creates it lazily and rebinds it to the latest Context. init stores
 * and checks the four credentials, then posts device parameters to the init endpoint; the reply
 * fills shared PayConfig settings and the session id, and any failure clears isInit so init can
 * run again. pay checks the order fields, packs them into a PayRequest and starts EPayActivity.
 * queryOrder posts a status request and routes every outcome as a Message through
 * queryOrderHandler to the stored QueryOrderListener, while loadConfig fetches one value from the
 * config endpoint.
 */
package com.fentadex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentadex.sdk.model.PayRequest;
import com.fentadex.sdk.activity.EPayActivity;
import com.fentadex.sdk.payment.HttpUtil;
import com.fentadex.sdk.payment.JsonUtil;
import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.sdk.payment.PayParamsBuilder;
import com.fentadex.sdk.payment.StringUtil;
import com.fentadex.sdk.bean.QueryOrderModel;
import com.fentadex.sdk.listener.ConfigResultListener;
import com.fentadex.sdk.listener.HttpListener;
import com.fentadex.sdk.listener.PayResultListener;
import com.fentadex.sdk.listener.QueryOrderListener;

import org.json.JSONObject;

public final class EPay {
    public static final String TAG = "E-PAY";
    public static final String os = "1";
    static final String sdkVersion = "3.3.9";

    /**
     * Created on the first getInstance call; every later call overwrites its context, so it holds
     * the Context of whichever caller came last.
     */
    private static EPay instance;
    private Context context;

    /**
     * Session id taken from the init reply; once it is non-blank, init returns early without
     * sending another request.
     */
    private String sid = "";
    private PayResultListener payResultListener;
    private QueryOrderListener queryOrderListener;
    /**
     * 是否完成初始化
     */
    private volatile boolean isInit = false;
    //====================================基本参数===============================

    private static String token;
    /**
     * These credentials are static, so init and the setters below change them for every request
     * built afterwards.
     */
    private static String openId;
    private static String appKey;
    private static String channel;


    /**
     * Double-checked creation under the class lock. Both the fast path and the locked path assign
     * the given context, so a later call with another Context changes the one used by pay,
     * closePayView and the query handler.
     */
    public static EPay getInstance(Context context) {
        if (instance != null) {
            instance.context = context;
            return instance;
        }
        synchronized (EPay.class) {
            if (instance != null) {
                instance.context = context;
                return instance;
            }
            instance = new EPay();
            instance.context = context;
        }

        return instance;
    }

    private EPay() {
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the isInit check and send two init
     * requests.
     */
    public synchronized EPay init(String openId, String token, String appKey, String channel) {
        if (isInit || StringUtil.isNotBlank(this.getSid())) {
            return this;
        } else {
            EPay.appKey = StringUtil.trimOrEmpty(appKey);
            EPay.openId = StringUtil.trimOrEmpty(openId);
            EPay.token = StringUtil.trimOrEmpty(token);
            EPay.channel = StringUtil.trimOrEmpty(channel);
            // Any credential that is blank after trimming aborts init with an unchecked exception
            // before any request is sent.
            if (StringUtil.isBlank(EPay.appKey) || StringUtil.isBlank(EPay.openId)
                    || StringUtil.isBlank(EPay.token) || StringUtil.isBlank(EPay.channel)) {
                throw new RuntimeException("配置信息不能为空");
            }
            // Set before the asynchronous request, so a second init during the request is a no-op;
            // the failure callbacks below reset it.
            isInit = true;
            initSystemPara(this);
        }
        return this;
    }

    /**
     * Every failure path clears isInit: an exception while building or sending the request,
     * onError, onHttpError, or a parse error in onSuccess. The next init call then retries.
     */
    private void initSystemPara(final EPay ePay) {
        try {
            JSONObject params = PayParamsBuilder.buildDeviceParams(ePay, context);
            String initUrl = PayConfig.getBaseUrl() + "/api/v1/pay/init";
            HttpUtil.postJsonAsync(initUrl, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // getString throws for a missing key, and optString gives an empty value.
                        // If payConfig, qq, showReduce, contractInfo or uuid is absent, the catch
                        // clears isInit, but fields assigned before the failing key keep their new
                        // values.
                        PayConfig.payTypeFilter = result.getJSONObject("data").getString("payConfig");
                        PayConfig.qq = result.getJSONObject("data").getString("qq");
                        PayConfig.showReduce = result.getJSONObject("data").getString("showReduce");
                        PayConfig.contractInfo = result.getJSONObject("data").getString("contractInfo");
                        // The referer value replaces PayConfig.baseUrl, and a reply without it
                        // leaves baseUrl empty.
                        PayConfig.baseUrl = result.getJSONObject("data").optString("referer");
                        PayConfig.retryCountText = result.getJSONObject("data").optString("maxWxQuery");
                        PayConfig.pollIntervalText = result.getJSONObject("data").optString("querySleepTime");
                        PayConfig.disabledWxSleepQueryText = result.getJSONObject("data").optString("disabledWxSleepQuery");
                        // The uuid is read last, so sid is set only when every required key above
                        // was present; fallbackUuid mirrors it.
                        ePay.setSid(result.getJSONObject("data").getString("uuid"));
                        PayConfig.fallbackUuid=ePay.getSid();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ePay.isInit = false;
                    }
                }

                @Override
                public void onError(Exception e, boolean isConnectError) {
                    ePay.isInit = false;
                }

                @Override
                public void onHttpError(Exception e) {
                    ePay.isInit = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ePay.isInit = false;
        }
    }

    /**
     * The strings are trimmed first. Subject and body must be non-blank, price must be at least 1,
     * and the listener must be non-null; orderId, userId and backPara may be blank. A price of 0
     * or null only logs and returns, with no activity and no callback.
     */
    public void pay(final String subject, final String body, final Integer price, final String orderId,
                    final String userId, final String backPara, PayResultListener payResultListener) {
        String orSubject = StringUtil.trimOrEmpty(subject);
        String orBody = StringUtil.trimOrEmpty(body);
        String orOrderId = StringUtil.trimOrEmpty(orderId);
        String orUserId = StringUtil.trimOrEmpty(userId);
        String orBackPara = StringUtil.trimOrEmpty(backPara);
        PayRequest payRequest = new PayRequest();
        try {
            if (StringUtil.isBlank(orSubject)
                    || StringUtil.isBlank(orBody)
                    || price == null
                    || price < 1
                    || payResultListener == null) {
                Log.e("支付精灵", "支付参数有误！");
                return;
            }
            // Stored only after validation, so a rejected call keeps the previous listener;
            // getPayResultListener exposes it.
            this.payResultListener = payResultListener;
            payRequest.setSubject(orSubject);
            payRequest.setBody(orBody);
            payRequest.setOrderId(orOrderId);
            payRequest.setUserId(orUserId);
            payRequest.setBackPara(orBackPara);
            payRequest.setPrice(price);
            // Query parameters built from the current credentials are converted to a map so they
            // travel with the request in the Intent extra. Any exception in this block is rethrown
            // unchecked.
            payRequest.setBasePara(JsonUtil.toHashMap(PayParamsBuilder.buildQueryParams(this)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 拉起支付
        Intent intent = new Intent(context, EPayActivity.class);
        // The stored context may be an Application context, such as the one the pay module passes
        // at startup, and starting an Activity from a non-Activity Context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payModel", payRequest);
        context.startActivity(intent);
    }

    /**
     * 查询单个订单状态
     */
    public void queryOrder(Long payId, QueryOrderListener queryOrderListener) {
        // Unlike pay, bad arguments here throw at once instead of being logged.
        if (payId == null || payId < 1 || queryOrderListener == null) {
            throw new IllegalArgumentException("查询参数不能为空");
        }
        // The handler reads this field when a result arrives, so if several queries overlap, the
        // listener from the most recent call receives all of their results.
        this.queryOrderListener = queryOrderListener;
        initQueryOrder(payId, this);
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * The setters write the shared static fields directly, without the trimming and blank checks
     * that init applies.
     */
    public void setOpenId(String openId) {
        EPay.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        EPay.token = token;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        EPay.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        EPay.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public PayResultListener getPayResultListener() {
        return payResultListener;
    }

    /**
     * One Message is obtained up front. Each outcome fills it exactly once, with what = 1 and a
     * QueryOrderModel or what = 0 and the exception, and then sends it.
     */
    private void initQueryOrder(Long payId, final EPay ePay) {
        final Message message = queryOrderHandler.obtainMessage();
        try {
            JSONObject params = PayParamsBuilder.buildPayStatusParams(ePay, payId);
            String url = PayConfig.getBaseUrl() + "/api/v1/pay/query/pay";
            HttpUtil.postJsonAsync(url, params, new HttpListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // A missing data object throws and becomes a what = 0 message. Missing
                        // fields inside data get optX defaults, so a partial object still counts
                        // as a what = 1 result.
                        JSONObject orderData = result.getJSONObject("data");
                        QueryOrderModel orderModel = new QueryOrderModel();
                        orderModel.setOpenId(orderData.optString("openId"));
                        orderModel.setAppId(orderData.optLong("appId"));
                        orderModel.setOrderId(orderData.optString("orderId"));
                        orderModel.setPayId(orderData.optLong("payId"));
                        orderModel.setPayType(orderData.optInt("payType"));
                        orderModel.setPayStatus(orderData.optString("payStatus"));
                        orderModel.setPayStatusMsg(orderData.optString("payStatusMsg"));
                        orderModel.setPayTime(orderData.optString("payTime"));
                        message.what = 1;
                        message.obj = orderModel;
                    } catch (Exception e) {
                        message.what = 0;
                        message.obj = e;
                    }
                    // Posting through the handler moves delivery to the thread whose Looper the
                    // handler was bound to, so the listener runs there and not on the HTTP
                    // callback thread.
                    EPay.getInstance(context).queryOrderHandler.sendMessage(message);
                }

                @Override
                public void onError(Exception e, boolean httpIsOk) {
                    message.what = 0;
                    message.obj = e;
                    EPay.getInstance(context).queryOrderHandler.sendMessage(message);
                }

                @Override
                public void onHttpError(Exception e) {
                    message.what = 0;
                    message.obj = e;
                    EPay.getInstance(context).queryOrderHandler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            // Failures while building the request also go through the handler, so the caller
            // always gets a listener call and never an exception.
            message.what = 0;
            message.obj = e;
            getInstance(context).queryOrderHandler.sendMessage(message);
        }
    }

    /**
     * Finishes the singleton's current context as an Activity. If that context is not an Activity,
     * the ClassCastException is caught and only printed; because getInstance rebinds context,
     * callers should call getInstance with the target Activity first.
     */
    public void closePayView() {
        try {
            // 获得当前的Context
            Activity currentActivity = (Activity) EPay.instance.context;
            currentActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built as the private constructor runs, so the no-argument Handler binds to the Looper of the
     * thread that first calls getInstance. A what = 1 message reports true only when payStatus
     * equals SUCCESS, ignoring case. A what = 0 message reports false with the exception message
     * and a null model.
     */
    private Handler queryOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            Object obj = msg.obj;
            if (code == 1) {
                QueryOrderModel queryOrderModel = (QueryOrderModel) obj;
                // optString leaves a missing status non-null, so it reaches the false branch
                // instead of throwing.
                if (queryOrderModel.getPayStatus().equalsIgnoreCase("SUCCESS")) {
                    EPay.getInstance(context).queryOrderListener.onFinish(true, queryOrderModel.getPayStatusMsg(), queryOrderModel);
                } else {
                    EPay.getInstance(context).queryOrderListener.onFinish(false, queryOrderModel.getPayStatusMsg(), queryOrderModel);
                }
                return;
            }
            Exception exception = (Exception) obj;
            EPay.getInstance(context).queryOrderListener.onFinish(false, exception.getMessage(), null);
        }
    };

    /**
     * Rejects a null or empty key with only a log. Otherwise it posts the session parameters and
     * passes the value of data[key] to onSuccess, or an empty string when the key or the data
     * object is missing.
     */
    public void loadConfig(final String key, final ConfigResultListener configResultListener) {
        if (key == null || "".equals(key)) {
            Log.e("error", "配置参数有误！");
            return;
        }
        try {
            HttpUtil.postJsonAsync(
                    PayConfig.getBaseUrl() + "/api/v1/pay/config",
                    PayParamsBuilder.buildSidParams(this, context),
                    new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                configResultListener.onSuccess(result.getJSONObject("data").optString(key));
                            } catch (Exception e) {
                                configResultListener.onSuccess("");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOs() {
        return os;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getTAG() {
        return TAG;
    }


}
