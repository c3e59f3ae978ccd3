/*
 * Bridges the Weex JavaScript layer to the EPay payment singleton. The Context constructor, called
 * from APP.onCreate, stores the Context in a static field and runs EPay.init once at startup. The
 * no-argument constructor leaves that field untouched, so instances built that way use the Context
 * stored earlier. show passes order details to EPay.pay and turns the outcome into a toast, plus a
 * JavaScript callback on success.
 */
package com.normerix.paylib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fentadex.sdk.EPay;
import com.fentadex.sdk.enums.EPayResult;
import com.fentadex.sdk.listener.PayResultListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class pay extends WXSDKEngine.DestroyableModule {

    /**
     * Static so instances built with the no-argument constructor still reach the Context stored at
     * startup; it stays null until the Context constructor runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public pay(Context context) {
        Log.i("123K","执行 静态代码块加载支付模块");
        pay.context = context;
        // EPay.init returns early when it is already initialised or holds a session id, so
        // repeated construction sends no second init request.
        EPay.getInstance(context).init("OPEN_ID_PLACEHOLDER", "TOKEN_PLACEHOLDER", "APP_KEY_PLACEHOLDER", "test");
        Log.i("123K","执行 静态代码块加载支付模块完毕");
    }
    public pay() {
        Log.i("123k","pay: 空参构造执行");
    }
    /**
     * Runs on the UI thread and passes null for backPara. Invalid arguments make EPay.pay return
     * without calling the listener, so jsCallback never fires. A failure result only shows a
     * toast, and other result codes do nothing.
     */
    @JSMethod(uiThread = true)
    public void show(String subject, String body, int amount, String orderId, String payUserId, final JSCallback jsCallback) {
        Log.i("123K","执行 吊起原生支付精灵支付"+
                "    subject:"+subject+
                "    body:"+body+
                "   amount:"+amount+
                "    orderId:"+orderId+
                "    payUserId:"+payUserId
        );
        EPay.getInstance(context).pay(subject, body, amount, orderId, payUserId, null, new PayResultListener() {
            @Override
            public void onFinish(Context payContext, Long payId, String orderNo, String desc, EPayResult result, int payType, Integer couponPrice) {
                // getInstance(payContext) rebinds the singleton to the payment screen's Context
                // first, so closePayView finishes that screen.
                EPay.getInstance(payContext).closePayView();
                if (result.getCode()==EPayResult.SUCCESS_CODE.getCode()){
                    Toast.makeText(payContext,result.getMsg(),Toast.LENGTH_LONG).show();
                    jsCallback.invoke("成功");
                }else if (result.getCode()==EPayResult.FAIL_CODE.getCode()){
                    Toast.makeText(payContext,result.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Only logs; the module holds nothing else to release.
     */
    @Override
    public void destroy() {
        Log.i("123K","执行 destroy");
    }
}
