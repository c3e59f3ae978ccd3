// Stand-in for DCloud's uni-app runtime Application (a host program, not served by any registry):
// a plain Application, so that the app's own APP can start.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
