// Stand-in for DCloud's WeChat callback Activity (a host program's sign-in part, not rebuilt):
// a plain Activity, so that the app's WXEntryActivity can start.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
