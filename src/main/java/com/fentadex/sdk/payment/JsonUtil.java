/*
 * Flattens JSON objects: a key-sorted query string used as the text to sign, a copy without absent
 * values, and a HashMap. copyNonNull and toHashMap return an empty result for null input.
 */
package com.fentadex.sdk.payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	// 把对象转换成排序好的 key1=value1&key2=value2... 格式
	public static String toSortedQueryString(JSONObject jsonData) throws JSONException {
		JSONObject queryMap = copyNonNull(jsonData);
		if (queryMap == null) {
			return "";
		}
		Iterator<String> iterator = queryMap.keys();
		if (iterator == null) {
			return "";
		}
		List<String> keys = new ArrayList<String>();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}
		// Keys sort in natural String order, so {"b":2,"a":1} becomes a=1&b=2; empty keys are
		// skipped, and nested values are written through their toString.
		Collections.sort(keys);
		StringBuffer signBuffer = new StringBuffer(64);
		for (int i = 0; i < keys.size(); ++i) {
			String key = keys.get(i);
			if (key != null && !key.equals("")) {
				Object value = queryMap.opt(key);
				signBuffer.append(key).append("=").append(value == null ? "" : value).append("&");
			}
		}
		// Cuts the trailing ampersand, so at least one non-empty key is needed: with none the
		// buffer is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
		return signBuffer.substring(0, signBuffer.length() - 1);
	}

	public static JSONObject copyNonNull(JSONObject jsonData) throws JSONException {
		if (jsonData == null) {
			return new JSONObject();
		}
		Iterator<String> iterator = jsonData.keys();
		if (iterator == null) {
			return new JSONObject();
		}
		JSONObject map = new JSONObject();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key == null) {
				continue;
			}
			// opt returns null only for a missing key; a stored JSONObject.NULL is kept and later
			// prints as null.
			Object value = jsonData.opt(key);
			if (value == null) {
				continue;
			}
			map.putOpt(key, value);
		}
		return map;
	}

	/**
	 * Shallow copy into a HashMap; unlike copyNonNull it keeps every key, including ones that map
	 * to JSONObject.NULL.
	 */
	public static HashMap<String, Object> toHashMap(JSONObject jsonData) {
		if (jsonData == null) {
			return new HashMap<String, Object>();
		}
		Iterator<String> iterator = jsonData.keys();
		if (iterator == null) {
			return new HashMap<String, Object>();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = jsonData.opt(key);
			map.put(key, value);
		}
		return map;
	}
}
