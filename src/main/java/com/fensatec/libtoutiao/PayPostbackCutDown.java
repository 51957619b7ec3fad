/*
 * Replays queued payment reports to GameReportHelper one at a time on timers. Entries come either
 * from a server reply passed to onResponse or from GameConf.delayPayList at login. parsePayList
 * fills the queue, and startTimer schedules the head entry after its ttl on the background
 * handler. handleReport then removes that entry, rearms the timer for the next one and posts
 * postbackPay. postbackPay reports a checkout, sleeps 3 to 7 seconds, reports a purchase and then
 * notifies FNMissions.
 */
package com.fensatec.libtoutiao;

import android.util.Log;

import com.bytedance.applog.game.GameReportHelper;
import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.missions.FNResponseHandler;

import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPostbackCutDown implements FNResponseHandler {
    private final static String Tag = "TouTiaoPay";

    /**
     * Pending reports shared by every method here. The field is null until the first parse, which
     * startTimer checks for, and each parsePayList call replaces it.
     */
    private ArrayBlockingQueue<ReportPayInfo> postbackList;

    @Override
    public void onResponse(boolean isSuccess, String rsp) throws JSONException {
        Log.d(Tag, "onResponse:" + rsp);
        JSONObject jsonObject = new JSONObject(rsp);
        // Any ret other than 0 returns without touching the queue. getInt throws JSONException if
        // ret is missing or not numeric, and onResponse passes that exception on to its caller.
        if (jsonObject.getInt("ret") != 0)
        {
            Log.d(Tag, "do not need postback");
            return;
        }
        // getJSONArray throws if delay_pay_list is absent, so a reply with ret 0 must carry the
        // list.
        JSONArray payList = jsonObject.getJSONArray("delay_pay_list");
        parsePayList(payList);
        startTimer();
    }

    public void onLogin()
    {
        Log.d(Tag, "onLogin:");
        // A missing or empty stored list leaves the queue and timers as they are.
        if (GameConf.delayPayList == null || GameConf.delayPayList.length() == 0)
        {
            Log.d(Tag, "onLogin: length 0");
            return;
        }

        parsePayList(GameConf.delayPayList);
        startTimer();
        // The list is cleared after scheduling, so a later login does not queue the same entries
        // again.
        GameConf.delayPayList = null;
    }

    public void parsePayList(JSONArray payList) {
        Log.d(Tag, "parsePayList: length " + payList.length());
        // This replaces any earlier queue. Its capacity equals the entry count, at least 1 as the
        // queue needs, so put() never waits.
        postbackList = new ArrayBlockingQueue<>(Math.max(1, payList.length()));
        for (int i = 0; i < payList.length(); i++) {
            try {
                JSONObject jsonData = payList.getJSONObject(i);
                // Missing keys keep these defaults: empty strings, 0 for numbers and "0" for
                // paymethod. A ttl of 0 makes the entry report without a timer.
                String contentType = "", title = "", pid = "";
                int reportId = 0, amount = 0, ttl = 0;
                if (jsonData.has("content_type")) {
                    contentType = jsonData.getString("content_type");
                }
                if (jsonData.has("title")) {
                    title = jsonData.getString("title");
                }
                if (jsonData.has("pid")) {
                    pid = jsonData.getString("pid");
                }
                if (jsonData.has("report_id")) {
                    reportId = jsonData.getInt("report_id");
                }
                if (jsonData.has("amount")) {
                    amount = jsonData.getInt("amount");
                }
                if (jsonData.has("ttl")) {
                    // ttl arrives in seconds and becomes milliseconds for postDelayed, e.g. 30
                    // becomes 30000.
                    ttl = jsonData.getInt("ttl") * 1000;
                }
                String paymethod = "0";
                if (jsonData.has("paymethod")) {
                    paymethod = jsonData.getString("paymethod");
                }

                ReportPayInfo reportInfo = new ReportPayInfo(reportId, contentType, title, pid, paymethod, amount, ttl);
                postbackList.put(reportInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startTimer() {
        Log.d(Tag, "startTimer: ");
        if (postbackList == null || postbackList.size() == 0)
        {
            Log.d(Tag, "startTimer: postbackList length 0");
            return;
        }

        ReportPayInfo firstReportInfo = postbackList.peek();
        // Only the head entry's ttl is consulted. Later entries wait until they reach the head.
        if (firstReportInfo.Ttl <= 0)
        {
            Log.d(Tag, "startTimer: ttl < 0");
            // A zero or negative ttl reports at once on the caller's thread. handleReport calls
            // startTimer again, so a run of zero-ttl entries is taken one after another in this
            // same call chain.
            handleReport();
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "startTimer postbackPay 2");
                handleReport();
            }
        };
        Log.d(Tag, "startTimer: " + firstReportInfo.toString());
        // The delay counts from now. Each entry's ttl therefore runs from when the entry before it
        // was taken, not from when the list was parsed.
        FNContext.getInstance().getBgThreadHandler().postDelayed(runnable, firstReportInfo.Ttl);
    }

    public void handleReport() {
        Log.d(Tag, "handleReport() ");
        // An empty queue ends the chain of timers.
        if (postbackList.size() == 0)
        {
            Log.d(Tag, "handleReport size 0");
            return;
        }
        try {
            // The entry is removed before startTimer, so the timer is armed for the following
            // entry rather than this one again. The size check above keeps take from waiting on an
            // empty queue.
            ReportPayInfo firstReportInfo = postbackList.take();
            startTimer();

            // postbackPay sleeps for seconds, so it runs as a separate task on the background
            // handler instead of inside this call.
            FNContext.getInstance().getBgThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.d(Tag, "handleReport postbackPay, " + firstReportInfo.toString());
                    postbackPay(firstReportInfo);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void postbackPay(ReportPayInfo payInfo) {
        Log.d(Tag, "postbackPay, report order:" + payInfo.toString());

        // Integer division drops the remainder: 650 becomes 6 and 99 becomes 0. Both reports use
        // this value, while FNMissions receives the undivided Amount.
        int amount = payInfo.Amount / 100;
        postbackTTOrder(payInfo, amount);
        Log.d(Tag, "postbackPay, report order finished :" + payInfo.toString());

        Random r = new Random();
        // nextInt(5) yields 0 to 4, so the delay is 3000 to 7000 ms. The sleep blocks the
        // background thread, holding back its other queued tasks.
        int delay = (r.nextInt(5) + 3) * 1000;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(Tag, "postbackPay, sleep finished  report pay :" + payInfo.toString());
        postbackTTPay(payInfo, amount);
        Log.d(Tag, "postbackPay, report pay finished  report to server :" + payInfo.toString());
        FNMissions.reportPayPostbackMission(payInfo.Amount, payInfo.ReportId);
    }

    public void postbackTTOrder(ReportPayInfo payInfo, int amount) {
        Log.d(Tag, "postbackTTOrder:" + payInfo.toString());
        // The SDK call runs on the UI thread. The sleep in postbackPay therefore spaces the
        // checkout and the purchase apart without blocking the UI.
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "postbackTTOrder run:" + payInfo.toString());
                GameReportHelper.onEventCheckOut(payInfo.ContentType, payInfo.Title, payInfo.Pid, 1, true,
                        "", "", true, amount);
            }
        });
    }

    public void postbackTTPay(ReportPayInfo payInfo, int amount) {
        Log.d(Tag, "postbackTTPay:" + payInfo.toString());
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "postbackTTPay run:" + payInfo.toString());
                // The purchase is reported with quantity 1, currency "¥" and success true.
                GameReportHelper.onEventPurchase(payInfo.ContentType, payInfo.Title, payInfo.Pid, 1, payInfo.Paymethod, "¥", true, amount);
            }
        });
    }
}
