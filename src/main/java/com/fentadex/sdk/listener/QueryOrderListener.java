/*
 * Callback reporting an order query's success flag, error message and QueryOrderModel result.
 */
package com.fentadex.sdk.listener;

import com.fentadex.sdk.bean.QueryOrderModel;

public interface QueryOrderListener {

	void onFinish(boolean success,String errorMessage,QueryOrderModel orderModel);
}
