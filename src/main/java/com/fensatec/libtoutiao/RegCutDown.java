/*
 * Reports a registration and a login to GameReportHelper either at once or after a delay in
 * seconds. One pending timer is kept in static fields, so a new delayed request cancels an earlier
 * one. OnRegister also sets GameConf.postbackTtl to -1, which ends the provider's routing of
 * logins through here.
 */
package com.fensatec.libtoutiao;

import android.os.Handler;
import android.util.Log;

import com.bytedance.applog.game.GameReportHelper;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;

public class RegCutDown {
    private final static String Tag = "RegCutDown";
    private static Handler handler;
    private static Runnable runnable;
    private static boolean isFired = false;
    public static void ReportRegister(int delaySec) {
        Log.d(Tag, "ReportRegister(" + delaySec + ")");
        // A negative delay means this class reports nothing.
        if (delaySec < 0) {
            Log.d(Tag, "ReportRegister not delay");
            return;
        }

        if (delaySec == 0) {
            Log.d(Tag, "ReportRegister instant");
            OnRegister();
            return;
        }

        // The previous pending timer is removed so that only the latest delay takes effect.
        if (handler != null && runnable != null && !isFired) {
            Log.d(Tag, "ReportRegister remove prev");
            handler.removeCallbacks(runnable);
        }

        if (handler == null)
        {
            // new Handler() binds to the calling thread's Looper. The first delayed caller must
            // therefore run on a thread with a Looper, and later timers fire on that same thread.
            handler = new Handler();
        }
        isFired = false;
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "ReportRegister timer fired");
                OnRegister();
            }
        };

        Log.d(Tag, "Register timer  " + delaySec * 1000);
        // The delay is converted to int milliseconds, e.g. 5 becomes 5000.
        handler.postDelayed(runnable, delaySec * 1000);
    }

    public static void OnRegister() {
        Log.d(Tag, "OnRegister fired");
        // -1 makes TouTiaoAnalysisProvider.isRegCustomReport false, so later register and login
        // callbacks report directly.
        GameConf.postbackTtl = -1;
        String loginType = FNUserinfo.getInstance().LoginType + "";
        GameReportHelper.onEventRegister(loginType, true);
        GameReportHelper.onEventLogin(loginType, true);
        FNMissions.addRegPostbackedMission();
    }
}
