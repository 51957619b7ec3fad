/*
 * Stand-in for the AppLog game SDK, an ad and analytics service that can't be had here. Each call is
 * written to android.util.Log (tag "AppLog") with its arguments, so a run shows what reached the SDK.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
        if (config.logEnable) {
            config.logger.log("AppLog init " + config.appId + " on " + context.getPackageName(), null);
        }
    }

    public static void setEncryptAndCompress(boolean enable) {
        Log.i(TAG, "setEncryptAndCompress " + enable);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getPackageName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getPackageName());
    }
}
