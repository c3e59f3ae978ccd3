/*
 * Abstract HTTP callback: subclasses must implement onSuccess with a JSONObject, and the other
 * three hooks do nothing unless overridden.
 */
package com.fentadex.sdk.listener;

import org.json.JSONObject;

public abstract class HttpListener {

    public abstract void onSuccess(JSONObject json);

    public void onError(Exception exception,boolean isConnectError){

    }

    public void onHttpError(Exception exception) {

    }

    public void onHttpSuccess(String responseBody) {

    }
}
