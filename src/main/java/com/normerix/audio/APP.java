/*
 * Application subclass that, after DCloud's startup, builds a pay module whose constructor
 * initialises the payment singleton.
 */
package com.normerix.audio;

import android.util.Log;

import com.normerix.paylib.pay;

import io.dcloud.application.DCloudApplication;

public class APP extends DCloudApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("123k","DCloudApplication初始化");
        new pay(this);
    }
}
