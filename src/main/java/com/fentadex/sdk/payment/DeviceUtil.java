/*
 * Static helpers that read device and app details from the Context, Build and the network
 * interfaces and return each as a string, with an empty string where the lookup fails.
 */
package com.fentadex.sdk.payment;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** 设备与应用信息 */
public final class DeviceUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID from the secure settings of the context's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	// 第一个非回环的 IPv4 地址
	public static String getIpAddress() {
		// Walks interfaces and their addresses in enumeration order; with no such address, or on
		// any exception, the result is an empty string.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, gives an empty string rather than
			// an exception.
			return "";
		}
	}
}
