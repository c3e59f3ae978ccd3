// Stand-in for the payment server behind the SDK (a billing service, not rebuilt): one merchant and
// its orders in memory, on 127.0.0.1 at a free port. It checks each request's sign and never marks
// an order paid, so every payment made through it stays unpaid.
package com.fentadex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves a JSON POST API: handle parses the body, rejects it with status "110" when its sign field
 * does not match sign(), and otherwise routes by path through answer, whose String result becomes
 * a refusal with status "1" and whose other data becomes status "0"; a thrown exception also gives
 * status "1" with its message. Orders are kept under payIds counting up from 1, and plain /query
 * calls add to their "queries" count. Tests can read orders and uuids, and can set config and
 * payTypeFilter before calling.
 */
public class PayServer {
    public static final String OPEN_ID = "OPEN_ID_PLACEHOLDER";
    public static final String TOKEN = "TOKEN_PLACEHOLDER";
    public static final String APP_KEY = "APP_KEY_PLACEHOLDER";

    /** Pay types the init answer filters out, as "2" or "1,2"; "" shows every type. */
    public volatile String payTypeFilter = "";
    public final JSONObject config = new JSONObject();
    public final Map<Long, JSONObject> orders = new ConcurrentHashMap<>();
    public final List<String> uuids = Collections.synchronizedList(new ArrayList<String>());

    private final AtomicLong nextPayId = new AtomicLong(1);
    private final HttpServer server;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!sign(request).equals(request.optString("sign"))) {
                answer = new JSONObject().put("status", "110").put("msg", "签名错误");
            } else {
                Object data = answer(exchange.getRequestURI().getPath(), request);
                answer = data instanceof String ? new JSONObject().put("status", "1").put("msg", data)
                        : new JSONObject().put("status", "0").put("data", data);
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("status", "1").put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data of a good answer, or the message (a String) of a refusal. */
    private Object answer(String path, JSONObject request) throws Exception {
        switch (path) {
            case "/api/v1/pay/init":
                String uuid = UUID.randomUUID().toString();
                uuids.add(uuid);
                return new JSONObject().put("uuid", uuid).put("referer", baseUrl()).put("payConfig", payTypeFilter)
                        .put("maxWxQuery", "3").put("querySleepTime", "200").put("showReduce", "0")
                        .put("qq", "").put("contractInfo", "").put("disabledWxSleepQuery", "0");
            case "/api/v1/pay/order":
                if (request.optString("subject").isEmpty() || request.optString("orderId").isEmpty() || request.optInt("price") < 1) {
                    return "订单参数有误";
                }
                long payId = nextPayId.getAndIncrement();
                orders.put(payId, new JSONObject().put("openId", OPEN_ID).put("appId", 1).put("orderId", request.optString("orderId"))
                        .put("payId", payId).put("payType", request.optInt("payType")).put("price", request.optInt("price"))
                        .put("paid", false));
                return new JSONObject().put("payId", payId).put("payUrl", baseUrl() + "/pay/" + payId).put("couponPrice", 0);
            case "/api/v1/pay/query":
            case "/api/v1/pay/query/pay":
                JSONObject order = orders.get(request.optLong("payId"));
                if (order == null) {
                    return "订单不存在";
                }
                boolean paid = order.getBoolean("paid");
                if (path.endsWith("/query")) {
                    order.put("queries", order.optInt("queries") + 1);
                    return paid;
                }
                return new JSONObject(order.toString()).put("payStatus", paid ? "SUCCESS" : "NOTPAY")
                        .put("payStatusMsg", paid ? "支付成功" : "未支付")
                        .put("payTime", paid ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : "");
            case "/api/v1/pay/config":
                return config;
            default:
                return "接口不存在";
        }
    }

    /** Lower-case MD5 hex of the other fields as "k1=v1&k2=v2" in key order, then the token. */
    private static String sign(JSONObject request) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.isEmpty() && !key.equals("sign")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(request.get(key));
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((query + TOKEN).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
