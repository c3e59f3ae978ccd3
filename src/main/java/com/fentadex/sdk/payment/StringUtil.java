/*
 * Small text helpers: blank and empty checks, trimming with null mapped to the empty string, and a
 * time-prefixed random string.
 */
package com.fentadex.sdk.payment;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class StringUtil {
	
	static Set<String> reservedKeys = new HashSet<String>() {
	};
	
	private static final char emptyChars[] = new char[0];
	
	public static boolean isBlank(String text) {
		// trim removes every leading and trailing character up to U+0020, so text of only spaces,
		// tabs or newlines counts as blank.
		return text == null || text.trim().length() == 0;
	}
	
	public static String trimOrEmpty(String text) {
		if (text == null) {
			return "";
		}
		return text.trim();
	}
	
	public static boolean isEmpty(String text) {
		return (text == null || text.length() == 0);
	}
	
	public static String randomString(int count){
		StringBuffer buffer = new StringBuffer();
		String sourceString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random random = new Random();
		for (int i = 0; i < count; ++i){
			int index = random.nextInt(sourceString.length());
			buffer.append(sourceString.charAt(index));
		}
		// The result is the current millisecond clock in decimal, followed by count characters
		// from the 62-character alphabet; a count of 0 or less gives just the clock digits.
		String timeStr = System.currentTimeMillis() + buffer.toString();
		return timeStr;
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}
}
