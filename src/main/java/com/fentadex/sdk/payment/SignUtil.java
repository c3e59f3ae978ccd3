/*
 * Produces a lowercase hex MD5 digest of a parameter string followed by a token, used as a request
 * sign.
 */
package com.fentadex.sdk.payment;

import java.security.MessageDigest;

public final class SignUtil {

	private static String toHex(byte data[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			sb.append(byteToHex(data[i]));
		}
		return sb.toString();
	}

	private static final String[] hex = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Maps the signed byte to 0..255 first: -1 becomes 255 and gives "ff", and 10 gives "0a".
	 */
	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hex[d1] + hex[d2];
	}

	// 生成签名
	public static String md5Sign(String paraUrl, String token) {
		String signParams = paraUrl + token;
		String signStr = null;
		try {
			signStr = signParams;
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so for non-ASCII text the sign depends
			// on it; the result is 32 hex characters.
			signStr = toHex(md.digest(signStr.getBytes()));
		} catch (Exception ee) {
		}
		return signStr;
	}
}
