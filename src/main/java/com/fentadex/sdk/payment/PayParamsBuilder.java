/*
 * Builds the JSON bodies for payment API calls. Query, status, device and sid bodies start from
 * the same base fields taken from an EPay instance. Order and payId bodies start from the
 * request's own base parameters. HttpUtil later removes the token from whatever object it sends
 * and uses it as the signing key.
 */
package com.fentadex.sdk.payment;

import android.content.Context;

import com.fentadex.sdk.EPay;
import com.fentadex.sdk.model.PayRequest;
import com.fentadex.sdk.enums.PayTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayParamsBuilder {

    // 构建基础支付参数
    private static JSONObject buildBaseParams(EPay sdk) throws Exception {
        // With org.json, put with a null value removes the key, so any getter here that returns
        // null leaves its key out of the body.
        JSONObject params = new JSONObject();
        params.put("openId", sdk.getOpenId());
        params.put("appKey", sdk.getAppKey());
        
        // 生成时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default time zone, with second precision.
        String timestamp = sdf.format(new Date());
        params.put("dateTime", timestamp);
        
        // 添加版本信息
        params.put("clientVersion", EPay.getSdkVersion());
        // 用户ID
        params.put("userId", "");
        params.put("token", sdk.getToken());
        params.put("channel", sdk.getChannel());

        return params;
    }

    // 构建查询参数 
    public static JSONObject buildQueryParams(EPay sdk) throws Exception {
        JSONObject params = buildBaseParams(sdk);
        String sid = sdk.getSid();
        // putOpt skips a null sid, which leaves uuid absent, so HttpUtil fills in PayConfig's
        // fallback uuid.
        params.putOpt("uuid", sid);
        return params;
    }

    // 构建下单参数
    public static JSONObject buildOrderParams(PayRequest request, PayTypeEnum payType) throws JSONException {
        // The order fields are put after the base parameters, so they overwrite any base entry
        // with the same key, such as userId.
        JSONObject params = new JSONObject(request.getBasePara());
        params.put("payType", payType.getValue());
        params.put("subject", request.getSubject());
        params.put("body", request.getBody());
        params.put("price", request.getPrice());
        params.put("orderId", request.getOrderId());
        params.put("userId", request.getUserId());
        params.put("backPara", request.getBackPara());
        return params;
    }

    public static JSONObject buildPayIdParams(PayRequest request) throws JSONException {
        JSONObject params = new JSONObject(request.getBasePara());
        params.put("payId", request.getPayId());
        return params;
    }


    // 构建状态查询参数
	public static JSONObject buildPayStatusParams(EPay sdk, Long payId) throws Exception {
		JSONObject params = buildQueryParams(sdk);
		// A null payId removes the key instead of sending an empty value.
		params.put("payId", payId);
		return params;
	}
    
	 // 构建设备信息参数
    public static JSONObject buildDeviceParams(EPay sdk, Context context) throws Exception {
        JSONObject params = buildBaseParams(sdk);
        
        // 获取应用包名
        params.put("packageName", DeviceUtil.getPackageName(context));
        
        // 获取设备唯一标识
        params.put("deviceId",DeviceUtil.getDeviceId(context));

        params.put("os", EPay.getOs());
        // 获取手机型号
        params.put("phoneModel", DeviceUtil.getPhoneModel());
        
        // 获取手机品牌
        params.put("brand", DeviceUtil.getBrand());
        
        // 获取设备IP地址
        params.put("ipAddress",DeviceUtil.getIpAddress());
        
        // 获取应用版本
        params.put("appVersion",DeviceUtil.getAppVersion(context));
        
        return params;
    }

    public static JSONObject buildSidParams(EPay sdk, Context context) throws Exception {
        JSONObject params = buildBaseParams(sdk);
        // Produces the same fields as buildQueryParams.
        params.putOpt("uuid", sdk.getSid());
        return params;
    }

    /**
     * Shallow copy: nested objects are shared. HttpUtil removes the token and adds sign and uuid
     * on the object it receives, so sending a fresh copy on each poll keeps the token in the
     * stored parameters for later polls.
     */
    public static JSONObject copyParams(JSONObject map) {
        JSONObject copy = new JSONObject();
        if (map == null) {
            return copy;
        }

        try {
            Iterator<String> keys = map.keys();
            if (keys == null) {
                return copy;
            }

            while (keys.hasNext()) {
                String key = keys.next();
                copy.putOpt(key, map.opt(key));
            }
        } catch (Exception e) {
            // On failure the error is logged and the keys copied so far are returned.
            e.printStackTrace();
        }

        return copy;
    }
}
