/*
 * Callback interface with a single success method taking a string value.
 */
package com.fentadex.sdk.listener;

public interface ConfigResultListener {

	public void onSuccess(String value);
}
