/*
 * Robolectric tests of small payment helpers: SignUtil's MD5 signature against a fixed expected
 * lowercase hex string, DownloadHelper queuing an APK download into the public Downloads folder,
 * PackageUtil telling an installed package from a missing one, and PrefsUtil storing strings,
 * ints, booleans, floats and longs.
 */
package com.fentadex.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.fentadex.sdk.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void md5SignIsLowerCaseHexOfQueryAndToken() {
        assertEquals("2a1472e1343220c3f880d1d80391d713", SignUtil.md5Sign("a=1&b=2", "t"));
    }

    @Test
    public void downloadApkEnqueuesRequestForDownloadsFolder() {
        new DownloadHelper().downloadApk("http://127.0.0.1/app.apk", app);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued; its URI and destination are then read through the
        // shadow.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://127.0.0.1/app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/app.apk"));
    }

    @Test
    public void packageInstalledCheck() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Only packages installed into the shadow package manager count as installed, so the
        // second name reports false.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(PackageUtil.isPackageInstalled(app, "com.tencent.mm"));
        assertFalse(PackageUtil.isPackageInstalled(app, "com.eg.android.AlipayGphone"));
    }

    @Test
    public void preferencesKeepEachTypeAndGiveDefaultWhenAbsent() {
        Object[] values = {"abc", 7, true, 1.5f, 9L};
        for (Object value : values) {
            // The key carries the boxed type's simple name, for example "keyInteger" for 7, so
            // each type gets its own entry.
            PrefsUtil.saveDefault(app, "key" + value.getClass().getSimpleName(), value);
        }
        for (Object value : values) {
            // The default passed here equals the saved value, so this loop alone cannot tell a
            // stored value from a default; the direct read of "keyString" from the "epay_data"
            // file below shows a value really was stored.
            assertEquals(value, PrefsUtil.getDefault(app, "key" + value.getClass().getSimpleName(), value));
        }
        assertEquals("none", PrefsUtil.getDefault(app, "absent", "none"));
        assertEquals("abc", app.getSharedPreferences("epay_data", 0).getString("keyString", null));
    }
}
