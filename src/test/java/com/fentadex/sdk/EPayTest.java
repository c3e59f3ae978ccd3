/*
 * Robolectric tests of EPay, PayConfig, PayParamsBuilder and HttpUtil against the PayServer that
 * StandInTest starts. They check that the app's startup gets a sid the server issued and copies
 * the server's settings into PayConfig, and that init rejects blank input yet succeeds when called
 * again after a failed request. They also check that queryOrder and loadConfig answer both known
 * and unknown keys, and that HttpUtil sends a success, a server-reported error and a refused
 * connection to different listener methods. Asynchronous outcomes are collected in lists or queues
 * and waited for with await or a 10-second poll.
 */
package com.fentadex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentadex.sdk.bean.QueryOrderModel;
import com.fentadex.sdk.enums.PayTypeEnum;
import com.fentadex.sdk.listener.HttpListener;
import com.fentadex.sdk.listener.QueryOrderListener;
import com.fentadex.sdk.model.PayRequest;
import com.fentadex.sdk.payment.HttpUtil;
import com.fentadex.sdk.payment.JsonUtil;
import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.sdk.payment.PayParamsBuilder;
import com.fentadex.sdk.payment.StringUtil;
import com.fentadex.stub.PayServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EPayTest extends StandInTest {
    /**
     * The Robolectric application, passed to EPay.getInstance in each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitialisesSdkFromStandIn() throws Exception {
        EPay ePay = EPay.getInstance(app);
        // getSid stays blank until the init request answers, so await idles the main looper until
        // it is not; the sid must then be one the server handed out.
        String sid = await(() -> StringUtil.isNotBlank(ePay.getSid()) ? ePay.getSid() : null);
        assertTrue(server.uuids.contains(sid));
        assertEquals(server.baseUrl(), PayConfig.getBaseUrl());
        // The retry count 3 and poll interval 200 ms are expected to come from the server's
        // configuration answer.
        assertEquals(3, PayConfig.getRetryCount());
        assertEquals(200L, PayConfig.getPollInterval());
        assertTrue(PayConfig.isPayTypeShown(PayTypeEnum.WX));
        assertEquals("1", PayParamsBuilder.buildDeviceParams(ePay, app).getString("os"));
    }

    @Test
    public void initRefusesBlankCredentialsAndIsRetriedAfterFailedRequest() throws Exception {
        EPay ePay = freshEPay();
        // A last argument of a single space counts as blank and is rejected with the message
        // checked below.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> ePay.init(PayServer.OPEN_ID, PayServer.TOKEN, PayServer.APP_KEY, " "));
        assertEquals("配置信息不能为空", e.getMessage());
        ePay.setChannel("test"); // the credentials are shared by every EPay

        // A port nothing listens on makes the first init's request fail; after the URL is
        // restored, init is called again inside await until a sid arrives.
        PayConfig.baseUrl = closedServerUrl();
        ePay.init(PayServer.OPEN_ID, PayServer.TOKEN, PayServer.APP_KEY, "test");
        PayConfig.baseUrl = server.baseUrl();
        String sid = await(() -> StringUtil.isNotBlank(ePay.init(PayServer.OPEN_ID, PayServer.TOKEN, PayServer.APP_KEY, "test")
                .getSid()) ? ePay.getSid() : null);
        assertTrue(server.uuids.contains(sid));
    }

    @Test
    public void queryOrderReportsOrderStatus() throws Exception {
        EPay ePay = EPay.getInstance(app);
        PayRequest request = new PayRequest();
        request.setSubject("会员");
        request.setPrice(100);
        request.setOrderId("o-3");
        // basePara is filled from the query params before the order params are built from the
        // request.
        request.setBasePara(JsonUtil.toHashMap(PayParamsBuilder.buildQueryParams(ePay)));
        JSONObject created = (JSONObject) post(server.baseUrl() + "/api/v1/pay/order",
                PayParamsBuilder.buildOrderParams(request, PayTypeEnum.WX));
        long payId = created.getJSONObject("data").getLong("payId");
        // Marking the order paid on the server makes the query below report SUCCESS.
        server.orders.get(payId).put("paid", true);

        List<Object[]> answers = new ArrayList<>();
        // Each answer is kept as success, message and model, so await can take them one at a time.
        QueryOrderListener listener = (success, message, model) -> answers.add(new Object[]{success, message, model});
        ePay.queryOrder(payId, listener);
        // remove(0) empties the list again, so the next await waits for the second query's answer.
        Object[] known = await(() -> answers.isEmpty() ? null : answers.remove(0));
        assertEquals(true, known[0]);
        assertEquals("支付成功", known[1]);
        QueryOrderModel model = (QueryOrderModel) known[2];
        assertEquals(payId, model.getPayId());
        assertEquals("o-3", model.getOrderId());
        assertEquals(PayTypeEnum.WX.getValue(), model.getPayType());
        assertEquals("SUCCESS", model.getPayStatus());

        // An id the server does not hold gives success false, the server's message and a null
        // model.
        ePay.queryOrder(99999L, listener);
        Object[] unknown = await(() -> answers.isEmpty() ? null : answers.remove(0));
        assertEquals(false, unknown[0]);
        assertEquals("订单不存在", unknown[1]);
        assertNull(unknown[2]);

        // A payId of 0 is rejected at once with an exception instead of an answer through the
        // listener.
        assertThrows(IllegalArgumentException.class, () -> ePay.queryOrder(0L, listener));
    }

    @Test
    public void loadConfigGivesHeldValueOrEmpty() throws Exception {
        server.config.put("notice", "春节活动");
        BlockingQueue<String> values = new LinkedBlockingQueue<>();
        EPay ePay = EPay.getInstance(app);
        // The listener is the queue's add, which would throw on null, so an absent key must give
        // an empty string.
        ePay.loadConfig("notice", values::add);
        assertEquals("春节活动", values.poll(10, TimeUnit.SECONDS));
        ePay.loadConfig("absent", values::add);
        assertEquals("", values.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void httpUtilTellsOutcomesApart() throws Exception {
        EPay ePay = EPay.getInstance(app);
        String configUrl = server.baseUrl() + "/api/v1/pay/config";
        JSONObject ok = (JSONObject) post(configUrl, PayParamsBuilder.buildSidParams(ePay, app));
        // A correctly signed request answers status "0".
        assertEquals("0", ok.getString("status"));
        // Replacing the token breaks the signature; the server's message is expected through
        // onError with isConnectError true, while the unknown order below is expected with false.
        JSONObject forged = PayParamsBuilder.buildSidParams(ePay, app).put("token", "WRONG_TOKEN");
        assertEquals("error true 签名错误", post(configUrl, forged));
        assertEquals("error false 订单不存在",
                post(server.baseUrl() + "/api/v1/pay/query", PayParamsBuilder.buildPayStatusParams(ePay, 99999L)));
        // A refused connection goes to onHttpError, which post reports as "http".
        assertEquals("http", post(closedServerUrl() + "/api/v1/pay/config", PayParamsBuilder.buildSidParams(ePay, app)));
    }

    /** The base url of a port that nothing listens on. */
    private static String closedServerUrl() throws Exception {
        // Port 0 binds a free port; closing the socket at the end of the try leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Posts through HttpUtil: the answer, "error <isConnectError> <message>" or "http". */
    private static Object post(String url, JSONObject params) throws Exception {
        // One outcome per call; poll gives null when none arrives within 10 seconds.
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        HttpUtil.postJsonAsync(url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                outcome.add(json);
            }

            @Override
            public void onError(Exception exception, boolean isConnectError) {
                outcome.add("error " + isConnectError + " " + exception.getMessage());
            }

            @Override
            public void onHttpError(Exception exception) {
                outcome.add("http");
            }
        });
        return outcome.poll(10, TimeUnit.SECONDS);
    }
}
