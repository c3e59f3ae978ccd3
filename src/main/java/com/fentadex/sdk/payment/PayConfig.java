/*
 * Holds process-wide payment settings as mutable static fields. Several are raw text that the
 * getters parse and range-check, falling back to fixed defaults on blank, unparseable or
 * out-of-range input. PayQueryThread takes its retry count and poll interval from here.
 */
package com.fentadex.sdk.payment;

import com.fentadex.sdk.enums.PayTypeEnum;

/** 支付请求的基础配置参数 */
public final class PayConfig {
	public static String baseUrl = "";

	public static long timeout = 3500L;

	public static String qq = "";

	public static String disabledWxSleepQueryText = "";

	public static String showReduce = "0";

	public static String timeoutText = "";

	public static String retryCountText = "";

	public static String pollIntervalText = "";

	public static String payTypeFilter = "2";

	public static String contractInfo = "";

	public static String fallbackUuid = "-1";

	public static boolean defaultWxSleepQueryDisabled = false;

	public static final String getBaseUrl() {
		if (StringUtil.isEmpty(baseUrl)) {
			// Only a null or zero-length baseUrl triggers the default; whitespace-only text is
			// returned unchanged.
			return "https://www.payment-sdk.example";
		} else {
			return baseUrl;
		}
	}

	public static int getRetryCount() {
		if (StringUtil.isBlank(retryCountText)) {
			return 6;
		}
		int count;
		try {
			count = Integer.parseInt(retryCountText);
		} catch (Exception e) {
			return 6;
		}
		// Accepts 3 to 10 inclusive: "8" gives 8, while "12", "2" or "abc" give 6.
		if (count < 3 || count > 10) {
			return 6;
		}
		return count;
	}

	public static long getTimeout() {
		if (StringUtil.isBlank(timeoutText)) {
			return timeout;
		}
		try {
			long s = Long.parseLong(timeoutText);
			// Valid range is 1000 to 5000; outside it the timeout field is returned, and that
			// field itself is not range-checked.
			if (s < 1000L || s > 5000L) {
				return timeout;
			}
			return s;
		} catch (Exception e) {
			return timeout;
		}
	}

	public static long getPollInterval() {
		if (StringUtil.isBlank(pollIntervalText)) {
			return 3000L;
		}
		long s;
		try {
			s = Long.parseLong(pollIntervalText);
		} catch (Exception e) {
			return 3000L;
		}
		// "150" is below 200 and gives 3000; "500" gives 500.
		if (s < 200L || s > 5000L) {
			return 3000L;
		}
		return s;
	}

	public static final boolean isShowReduce() {
		return "1".equals(showReduce);
	}

	public static boolean isWxSleepQueryDisabled() {
		if (StringUtil.isBlank(disabledWxSleepQueryText)) {
			return defaultWxSleepQueryDisabled;
		}
		// The text is not trimmed, so only exactly "1" disables; " 1" or "0" give false.
		return "1".equals(disabledWxSleepQueryText);
	}

	// 支付方式出现在过滤列表中时不显示
	public static boolean isPayTypeShown(PayTypeEnum type) {
		// With the default "2", a type whose value is 2 is hidden; "1, 3" hides values 1 and 3,
		// since each entry is trimmed. A type must also report isShow true to be shown.
		if (StringUtil.isBlank(payTypeFilter)) {
			return type.isShow();
		}
		String[] types = payTypeFilter.split(",");
		if (types == null || types.length == 0) {
			return type.isShow();
		}
		boolean notFiltered = true;
		for (String pt : types) {
			String pa = StringUtil.trimOrEmpty(pt);
			String curPayTypVal = "" + type.getValue();
			if (curPayTypVal.equals(pa)) {
				notFiltered = false;
			}
		}
		if (notFiltered && type.isShow()) {
			return true;
		}
		return false;
	}
}
