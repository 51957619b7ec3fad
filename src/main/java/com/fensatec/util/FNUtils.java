/*
 * Reads a key from the app's manifest meta-data through the context stored in FNContext, so that
 * context must be set first or this throws NullPointerException. A non-string value comes back
 * through toString; for example, an int 1234 gives "1234".
 */
package com.fensatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fensatec.FNContext;

public class FNUtils {
    /** The app's meta-data value under key as a String, or null. */
    public static String getApplicationMetaData(String key) {
        Context context = FNContext.getInstance().getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
