/*
 * Stand-in for the AppLog game SDK's event reports (see AppLog). Each event is written to
 * android.util.Log (tag "GameReportHelper") as its name and its arguments.
 */
package com.bytedance.applog.game;

import android.util.Log;

import java.util.Arrays;

public class GameReportHelper {
    /**
     * Unlike the AppLog SDK's GameReportHelper, which hands each event to AppLog for upload, this
     * sends nothing anywhere.
     */
    private static void report(String event, Object... args) {
        Log.i("GameReportHelper", event + " " + Arrays.toString(args));
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        report("login", method, isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        report("create_gamerole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", level);
    }

    public static void onEventAccessAccount(String accountType, boolean isSuccess) {
        report("access_account", accountType, isSuccess);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo,
            boolean isSuccess, String description) {
        report("quest", questId, questType, questName, questNo, isSuccess, description);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId, int contentNum,
            boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess, int amount) {
        report("checkout", contentType, contentName, contentId, contentNum, isVirtualCurrency, virtualCurrency,
                currency, isSuccess, amount);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
            String paymentChannel, String currency, boolean isSuccess, int amount) {
        report("purchase", contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess,
                amount);
    }
}
