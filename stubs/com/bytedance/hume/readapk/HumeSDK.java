/*
 * Stand-in for HumeSDK, the ad attribution library that reads the sub-channel written into an APK.
 * No APK here carries one, so the channel is empty; the call is written to android.util.Log.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    public static String getChannel(Context context) {
        Log.i("HumeSDK", "getChannel " + context.getPackageName());
        return "";
    }
}
