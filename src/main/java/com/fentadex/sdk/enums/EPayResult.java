/*
 * Maps payment outcome codes 1 to 3 onto constants carrying a message, with static lookups that
 * scan every constant by integer code.
 */
package com.fentadex.sdk.enums;

public enum EPayResult {
	SUCCESS_CODE(1, "支付成功"),
	FAIL_CODE(2, "支付失败"),
	UNKNOWN_CODE(3, "网络等异常位置状态,再次查询明确");

	private int code;
	private String msg;

	private EPayResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Scans values() in order; any code outside 1 to 3, such as 0 or 4, returns null.
	 */
	public static EPayResult findByCode(int c) {
		for (EPayResult s : values()) {
			if (c == s.getCode()) {
				return s;
			}
		}

		return null;
	}

	/**
	 * Runs the same scan as findByCode but returns false instead of null.
	 */
	public static boolean validate(int c) {
		for (EPayResult s : values()) {
			if (c == s.getCode()) {
				return true;
			}
		}

		return false;
	}
}
