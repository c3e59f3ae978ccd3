/*
 * Callback receiving a payment's context, id, order number, description, EPayResult outcome, pay
 * type and coupon price.
 */
package com.fentadex.sdk.listener;

import android.content.Context;

import com.fentadex.sdk.enums.EPayResult;

public interface PayResultListener {

	void onFinish(Context payContext,Long payId, String orderNo, String desc, EPayResult result, int payType, Integer couponPrice);

}
