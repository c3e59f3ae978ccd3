/*
 * Sends signed JSON POST requests on a new background thread and reports the outcome through
 * HttpListener callbacks, which run on that worker thread. The caller's JSON object is changed in
 * place: a fallback uuid is filled in, any old sign is dropped, and the token is taken out. The
 * remaining fields are sorted into a query string by JsonUtil, and SignUtil hashes that string
 * with the token to add a sign field. The response body is read as text, passed raw to
 * onHttpSuccess, and then routed by its status field.
 */
package com.fentadex.sdk.payment;

import android.util.Log;

import com.fentadex.sdk.listener.HttpListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {
	
	public static final void postJsonAsync(final String url, final JSONObject json, final HttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// fillDefaults must run before the query string is built so that uuid is
					// signed and a stale sign never becomes part of the signed text.
					fillDefaults(json);
					String token = (String) json.opt("token");
					// The token is only used as the signing key and is not sent in the body; a
					// missing token is null here, so the signed text ends in the word null.
					json.remove("token");

					String paraUrl = JsonUtil.toSortedQueryString(json);
					Log.e("paraUrl:",paraUrl);
					String signStr = SignUtil.md5Sign(paraUrl, token);
					json.put("sign", signStr);

					String requestStr = json.toString();
					Log.e("signStr:",signStr);
					HttpURLConnection connection = openConnection(url);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-type", "application/json");

					connection.connect();
					OutputStream out = connection.getOutputStream();
					out.write(requestStr.getBytes());
					out.flush();

					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));//获取输入流
					StringBuilder builder = new StringBuilder(64);
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					reader.close();
					String httpResp = builder.toString();
					//判断返回的status
					if (listener != null) {
						listener.onHttpSuccess(httpResp);
						if(StringUtil.isNotBlank(httpResp)) {
							JSONObject responseJsonObject = new JSONObject( httpResp);
							// Status "0" goes to onSuccess and "110" to onError with the flag
							// true; any other status throws, so the RuntimeException branch below
							// reports it with the flag false, as it does for exceptions thrown
							// inside listener callbacks.
							if ("0".equals(responseJsonObject.getString("status"))) {
								listener.onSuccess(responseJsonObject);
							} else if ("110".equals(responseJsonObject.getString("status"))) {
								listener.onError(new Exception(responseJsonObject.getString("msg")), true);
							} else {
								throw new RuntimeException(responseJsonObject.getString("msg"));
							}
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(e, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpError(e);
					}
				}
			}
		}).start();
	}
	
	public static final HttpURLConnection openConnection(String url) throws IOException {
		URL urlp = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) urlp.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}
	
	private static void fillDefaults(JSONObject json) throws JSONException {
		if (StringUtil.isBlank(json.optString("uuid"))) {
			json.put("uuid", PayConfig.fallbackUuid);
		}
		json.remove("sign");
	}
}
