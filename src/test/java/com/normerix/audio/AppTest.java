/*
 * End-to-end Robolectric tests of the payment flow as the host app drives it: pay.show or EPay.pay
 * starts EPayActivity, a tap makes an order on the PayServer, the pay page intent is started and
 * the status polls close the screen. Before each test awaitInit waits until the app's EPay has a
 * sid. The tests mark orders paid on the server at chosen moments and check the toast, the
 * callback given to pay.show and the EPayResult given to the listener, plus the pay-type filter
 * and the declared WXEntryActivity.
 */
package com.normerix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.fentadex.sdk.EPay;
import com.fentadex.sdk.StandInTest;
import com.fentadex.sdk.activity.EPayActivity;
import com.fentadex.sdk.activity.R;
import com.fentadex.sdk.enums.EPayResult;
import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.sdk.payment.StringUtil;
import com.fentadex.stub.PayServer;
import com.normerix.audio.wxapi.WXEntryActivity;
import com.normerix.paylib.pay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects what pay.show's callback receives; it stays empty unless an order ends paid.
     */
    private final List<Object> callbacks = new ArrayList<>();

    @Before
    public void awaitInit() throws Exception {
        // Every pay call needs the app's EPay init to have answered first.
        await(() -> StringUtil.isNotBlank(EPay.getInstance(app).getSid()));
    }

    /** pay.show as the uni-app page calls it, then the payment screen from the intent that pay sent. */
    private EPayActivity showPayScreen(int amount) {
        new pay().show("会员", "一个月", amount, "o-2", "u-2", callbacks::add);
        return startPayScreen();
    }

    private EPayActivity startPayScreen() {
        // Takes the next intent the app started; null when none was started, which showPayScreen
        // passes on.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(EPayActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidOrderEndsInFailureWithoutCallback() throws Exception {
        // The order is never marked paid, so polling ends unpaid: the screen finishes with a
        // failure toast and the callback is not called.
        EPayActivity activity = showPayScreen(100);
        activity.findViewById(R.id.btn_alipay).performClick();
        await(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void paidOrderEndsInSuccessAndCallback() throws Exception {
        EPayActivity activity = showPayScreen(100);
        // The new order's payId is taken to be one more than the server's current order count.
        long payId = server.orders.size() + 1;
        activity.findViewById(R.id.btn_wx).performClick();
        // Waits until the order exists on the server, then marks it paid while polling runs.
        await(() -> server.orders.get(payId)).put("paid", true);
        await(activity::isFinishing);
        // The pay page intent opens the server's /pay/ path followed by the payId.
        assertEquals(server.baseUrl() + "/pay/" + payId, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("成功"), callbacks);
    }

    @Test
    public void paidAnswerToLastPollEndsInSuccess() throws Exception {
        EPayActivity activity = showPayScreen(100);
        long payId = server.orders.size() + 1;
        activity.findViewById(R.id.btn_alipay).performClick();
        // Paid only after retryCount - 1 queries, for example 2 of 3, so only the last poll can
        // see it paid.
        await(() -> server.orders.containsKey(payId) && server.orders.get(payId).optInt("queries") == PayConfig.getRetryCount() - 1);
        server.orders.get(payId).put("paid", true);
        await(activity::isFinishing);
        assertEquals(List.of("成功"), callbacks);
    }

    @Test
    public void amountBelowOneStartsNoScreen() {
        // An amount of 0 starts no activity, so showPayScreen gives null.
        assertNull(showPayScreen(0));
    }

    @Test
    public void payTypeFilterFromInitHidesWx() throws Exception {
        // Filter "2" makes the server hide WX; the finally clears both the server's and
        // PayConfig's filter, since PayConfig is static and would carry it into later tests.
        server.payTypeFilter = "2";
        try {
            EPay ePay = freshEPay();
            // A fresh EPay's init loads the filter into PayConfig, which the screen reads when it
            // binds its buttons.
            ePay.init(PayServer.OPEN_ID, PayServer.TOKEN, PayServer.APP_KEY, "test");
            await(() -> StringUtil.isNotBlank(ePay.getSid()));
            EPayActivity activity = showPayScreen(100);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_alipay).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_wx).getVisibility());
        } finally {
            server.payTypeFilter = "";
            PayConfig.payTypeFilter = "";
        }
    }

    @Test
    public void failedStatusQueriesEndUnknown() throws Exception {
        // A second server that can be stopped once the order exists, so every status query after
        // that fails.
        PayServer stopping = new PayServer();
        PayConfig.baseUrl = stopping.baseUrl();
        try {
            List<EPayResult> results = new ArrayList<>();
            EPay.getInstance(app).pay("会员", "一个月", 100, "o-4", "u-4", null,
                    (context, payId, orderNo, desc, result, payType, couponPrice) -> results.add(result));
            startPayScreen().findViewById(R.id.btn_alipay).performClick();
            await(() -> shadowOf(app).getNextStartedActivity()); // the pay page: the order is made
            // The order was made but no poll can reach the server any more, so the result is
            // expected to be UNKNOWN_CODE.
            stopping.stop();
            assertEquals(EPayResult.UNKNOWN_CODE, await(() -> results.isEmpty() ? null : results.get(0)));
        } finally {
            PayConfig.baseUrl = server.baseUrl();
        }
    }

    @Test
    public void refusedOrderEndsInFailureWithServersMessage() throws Exception {
        List<String> results = new ArrayList<>();
        // An empty orderId makes the server refuse the order; its message reaches the listener
        // with FAIL_CODE through fail.
        EPay.getInstance(app).pay("会员", "一个月", 100, "", "u-5", null,
                (context, payId, orderNo, desc, result, payType, couponPrice) -> results.add(result + " " + desc));
        startPayScreen().findViewById(R.id.btn_alipay).performClick();
        assertEquals("FAIL_CODE 订单参数有误", await(() -> results.isEmpty() ? null : results.get(0)));
    }

    @Test
    public void wxEntryActivityIsDeclaredAndStarts() throws Exception {
        // The manifest must declare the activity as exported, and building it must start it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get() instanceof WXEntryActivity);
    }
}
