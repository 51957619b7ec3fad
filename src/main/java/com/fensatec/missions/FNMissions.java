/*
 * Reports plug-in results to the game server. Each public method names a mission and its JSON
 * fields and hands them to send. send builds the body on the background thread, POSTs it and
 * passes the answer to an optional FNResponseHandler. Only addPayPostbackMission supplies a
 * handler; the other missions' answers are only logged.
 */
package com.fensatec.missions;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game's server what the plug-ins reported. Each mission POSTs one JSON body, on the
 * background thread, to the meta-data FN_SERVER_URL followed by the mission's name.
 */
public class FNMissions {
    private static final String TAG = "FNMissions";

    public static void addRegPostbackedMission() {
        send("reg_postbacked", null);
    }

    public static void addPayPostbackMission(String contentType, String title, String pid, String payMethod,
            int amount, FNResponseHandler handler) {
        send("pay_postback", handler, "content_type", contentType, "title", title, "pid", pid,
                "paymethod", payMethod, "amount", amount);
    }

    public static void reportPayPostbackMission(int amount, int reportId) {
        send("pay_postbacked", null, "amount", amount, "report_id", reportId);
    }

    /** fields: name, value, name, value... */
    private static void send(String mission, FNResponseHandler handler, Object... fields) {
        // All the work, including reading FnUid, runs later on the background thread, so the uid
        // sent is the one set when the task runs, not when the mission was added.
        FNContext.getInstance().getBgThreadHandler().post(() -> {
            try {
                JSONObject body = new JSONObject().put("fn_uid", FNUserinfo.getInstance().FnUid);
                // Names sit at even indexes with their values after them, so fields must hold an
                // even count; for example, amount 600 and reportId 3 give
                // {"fn_uid":…,"amount":600,"report_id":3}.
                for (int i = 0; i < fields.length; i += 2) {
                    body.put((String) fields[i], fields[i + 1]);
                }
                URL url = new URL(FNUtils.getApplicationMetaData("FN_SERVER_URL") + mission);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only status 200 counts as success; any other status reads the error stream, and
                // a null stream becomes an empty response.
                boolean isSuccess = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                InputStream in = isSuccess ? connection.getInputStream() : connection.getErrorStream();
                String rsp = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                connection.disconnect();
                Log.d(TAG, mission + " " + body + " -> " + rsp);
                // The handler runs on the background thread, and a JSONException it throws is
                // caught and logged like a network failure.
                if (handler != null) {
                    handler.onResponse(isSuccess, rsp);
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, mission + " failed", e);
            }
        });
    }
}
