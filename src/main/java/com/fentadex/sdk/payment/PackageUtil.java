/*
 * Checks whether a package name is among the apps PackageManager reports as installed, by
 * collecting every reported name and testing membership.
 */
package com.fentadex.sdk.payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	/**
	 * 判断APP是否安装
	 * @param pkgName 包名
	 * @return true:已安装
	 * 		   false:未安装
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageManager packageManager = context.getPackageManager();
		// The list holds only packages visible to this app; a null list leaves the name list
		// empty, so the result is false.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(pkgName);
	}
}
