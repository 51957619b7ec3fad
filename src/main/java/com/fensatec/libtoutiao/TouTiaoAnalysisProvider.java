/*
 * Forwards the FN framework's analysis callbacks to the AppLog SDK, mostly through
 * GameReportHelper. The SDK is initialised only after the user confirms privacy authorization,
 * using the app id, channel and debug flag from application metadata. Two GameConf switches change
 * the routing. A non-negative postbackTtl delays registration to RegCutDown at login and
 * suppresses direct register reports. Client postback mode skips direct order and payment reports
 * and hands settled orders to FNMissions with a PayPostbackCutDown to report later.
 */
package com.fensatec.libtoutiao;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

public class TouTiaoAnalysisProvider extends BaseAnalysisProvider {

    private static final String TAG = "FnTouTiao";

    /**
     * Custom timed registration is on while postbackTtl is 0 or more. A value of 0 reports on the
     * next login, and RegCutDown.OnRegister turns the mode off by setting -1.
     */
    private boolean isRegCustomReport() {
        return GameConf.postbackTtl >= 0;
    }

    public TouTiaoAnalysisProvider(FNContext fnCtx) {
        super(fnCtx);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        // SDK 在 onPrivacyAuthorization 中初始化
    }

    @Override
    public void onPrivacyAuthorization(boolean isConfirm) {
        Log.d(TAG, "onPrivacyAuthorization: 1");
        // Declining returns before any setup, including GameConf.setClientPostback and
        // AppLog.init.
        if (!isConfirm) {
            Log.d(TAG, "onPrivacyAuthorization: false");
            return;
        }
        GameConf.setClientPostback();
        FNContext.subChannelId = HumeSDK.getChannel(FNContext.getInstance().getApplicationContext());
        String appId = FNUtils.getApplicationMetaData("FN_TT_APP_ID");
        String appChannel = FNUtils.getApplicationMetaData("FN_TT_CHANNEL_ID");
        // A TT channel of "default", in any letter case, falls back to FN_CHANNEL_ID. An empty or
        // null result then becomes "" for InitConfig.
        if ("default".equalsIgnoreCase(appChannel)) {
            appChannel = FNUtils.getApplicationMetaData("FN_CHANNEL_ID");
        }
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = "";
        }

        InitConfig initConfig = new InitConfig(appId, appChannel);
        // 默认上报地区
        initConfig.setUriConfig(0);
        Log.d(TAG, "Using url UriConfig.DEFAULT");
        // 心跳设置
        initConfig.setEnablePlay(true);
        Log.d(TAG, "Enable heartbeat");

        String debugStr = FNUtils.getApplicationMetaData("FN_TT_DEBUG");
        boolean isDebug = "true".equalsIgnoreCase(debugStr);
        // Logging is enabled whatever FN_TT_DEBUG says. The flag affects only encryption and
        // compression below.
        initConfig.setLogger((msg, throwable) -> Log.d(TAG, msg, throwable));
        initConfig.setLogEnable(true);
        Log.d(TAG, "Enable DEBUG Log: " + isDebug);

        initConfig.setAutoStart(true);
        Log.d(TAG, "AppLog.init -> {appId:" + appId + ", channel:" + appChannel + "}");
        // 日志加密传输，仅在 FN_TT_DEBUG 调试时关闭
        AppLog.setEncryptAndCompress(!isDebug);
        AppLog.init(this.appCtx, initConfig);
    }

    @Override
    public void onPlayerRegister(String platform, String account) {
        // In custom mode RegCutDown reports the registration at login instead, so nothing is sent
        // here.
        if (isRegCustomReport()) {
            Log.d(TAG, "onPlayerRegister_a -> isRegCustomReport->true" + platform + "," + account);
            return;
        }
        Log.d(TAG, "onPlayerRegister_a -> " + platform + "," + account);
        GameReportHelper.onEventRegister(platform, true);
        FNMissions.addRegPostbackedMission();
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
        // Ties later AppLog events to the FN user id once the account request has finished.
        AppLog.setUserUniqueID(FNUserinfo.getInstance().FnUid);
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
        AppLog.onResume(FNContext.getInstance().getApplicationContext());
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
        AppLog.onPause(FNContext.getInstance().getApplicationContext());
    }

    @Override
    public void onRegistration() {
        if (isRegCustomReport()) {
            Log.d(TAG, "onPlayerRegister_b -> isRegCustomReport->true");
            return;
        }
        Log.d(TAG, "onRegistration_b -> 1");
        // The platform is reported as the fixed string "wechat".
        GameReportHelper.onEventRegister("wechat", true);
        FNMissions.addRegPostbackedMission();
    }

    @Override
    public void onPlayerLogin(String platform, String account, int serviceId, int areaId, int playerId,
            boolean isAutoLogin) {
        if (isRegCustomReport()) {
            Log.d(TAG, "onPlayerLogin -> RegCutDown.ReportRegister -> " + platform + "," + account);
            // In custom mode both the login report and the pay postback replay are skipped here.
            // Each login before the timer fires restarts it with postbackTtl seconds.
            RegCutDown.ReportRegister(GameConf.postbackTtl);
            return;
        }
        Log.d(TAG, "onPlayerLogin -> " + platform + "," + account);
        GameReportHelper.onEventLogin(platform, true);
        if (GameConf.IsClientPostback()) {
            Log.d(TAG, "onPlayerLogin -> PayPostbackCutDown.onLogin -> " + platform + "," + account);
            // A fresh instance is created on each login. It parses GameConf.delayPayList, and its
            // queue and timers belong to that instance alone.
            new PayPostbackCutDown().onLogin();
        }
    }

    @Override
    public void onCreateRole(String roleName, int areaId, String iAccount) {
        Log.d(TAG, "onCreateRole -> " + roleName + "," + roleName);
        GameReportHelper.onEventCreateGameRole(roleName);
    }

    @Override
    public void onPlayerLevelUp(int playerLevel) {
        Log.d(TAG, "onPlayerLevelUp -> " + playerLevel);
        GameReportHelper.onEventUpdateLevel(playerLevel);
    }

    @Override
    public void onBindAccount(String account, boolean isBind) {
        Log.d(TAG, "onBindAccount -> " + account + "," + isBind);
        GameReportHelper.onEventAccessAccount(account, true);
    }

    @Override
    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish -> ");
        // Finishing the guide is reported as a quest event with empty ids and 0.
        GameReportHelper.onEventQuest("", "", "", 0, true, "");
    }

    @Override
    public void onOrder(FNOrderResult orderResult) {
        // In client postback mode the checkout is sent later by PayPostbackCutDown instead.
        if (GameConf.IsClientPostback()) {
            Log.d(TAG, "onOrder -> client_postback" + orderResult.toString());
            return;
        }

        Log.d(TAG, "onOrder -> " + orderResult.toString());
        // Amount is reduced by integer division, e.g. 1999 becomes 19.
        GameReportHelper.onEventCheckOut(orderResult.info.ContentType, orderResult.info.Title,
                orderResult.info.Pid, 1, true, "", "", true, orderResult.info.Amount / 100);
    }

    @Override
    public void onSettle(FNOrderResult orderResult) {
        if (GameConf.IsClientPostback()) {
            // Order fields and the pay method come from the shared FNOrderResult instance rather
            // than from the orderResult argument.
            FNOrderInfo pendingOrderInfo = FNOrderResult.getInstance().info;
            Log.d(TAG, "onOrder -> client_postback" + orderResult.toString() + "," + pendingOrderInfo);
            // The new PayPostbackCutDown is passed as the FNResponseHandler. Its onResponse parses
            // delay_pay_list from a reply with ret 0 and starts the timed reports.
            FNMissions.addPayPostbackMission(pendingOrderInfo.ContentType, pendingOrderInfo.Title,
                    pendingOrderInfo.Pid, FNOrderResult.getInstance().payMethod,
                    pendingOrderInfo.Amount, new PayPostbackCutDown());
            return;
        }

        Log.d(TAG, "onSettle -> " + orderResult.toString());
        GameReportHelper.onEventPurchase(orderResult.info.ContentType, orderResult.info.Title,
                orderResult.info.Pid, 1, orderResult.payMethod, "¥",
                true, orderResult.info.Amount / 100);
    }

    @Override
    public void onPayFail(FNOrderResult orderResult) {
        if (GameConf.IsClientPostback()) {
            Log.d(TAG, "onOrder -> client_postback" + orderResult.toString());
            return;
        }

        Log.d(TAG, "onPayFail -> " + orderResult.toString());
        // A failed payment is reported as a purchase with success false.
        GameReportHelper.onEventPurchase(orderResult.info.ContentType, orderResult.info.Title,
                orderResult.info.Pid, 1, orderResult.payMethod, "¥",
                false, orderResult.info.Amount / 100);
    }

    @Override
    public void onPayCanceled(FNOrderResult orderResult) {
        // A cancellation is only logged. Nothing is sent to the SDK.
        Log.d(TAG, "onPayCanceled -> " + orderResult.toString());
    }

}
