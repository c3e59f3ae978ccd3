/*
 * Enumerates five payment channels by integer value 1 to 5, each with a display message and an
 * isShow flag, plus static lookups that scan all constants by value.
 */
package com.fentadex.sdk.enums;

public enum PayTypeEnum {
	ALIPAY(1, "支付宝支付", true),
	WX(2, "微信支付", true), UNION(3, "银联支付", false),
	QQ(4, "QQ支付", false),XiaoChengXu(5, "小程序支付", false);

	/**
	 * Only ALIPAY and WX are built with isShow true; the other three constants pass false.
	 */
	private PayTypeEnum(int v, String m, boolean isShow) {
		this.value = v;
		this.msg = m;
		this.isShow = isShow;
	}

	private int value;
	private String msg;
	private boolean isShow;
	
	public int getValue() {
		return value;
	}

	public String getMsg() {
		return msg;
	}
	
	public boolean isShow() {
		return isShow;
	}

	/**
	 * Returns null for unmatched values, for example 0 or 6.
	 */
	public static PayTypeEnum findByValue(int v) {
		for (PayTypeEnum pte : values()) {
			if (v == pte.getValue()) {
				return pte;
			}
		}

		return null;
	}

	public static boolean validate(int v) {
		for (PayTypeEnum pte : values()) {
			if (v == pte.getValue()) {
				return true;
			}
		}

		return false;
	}
}
