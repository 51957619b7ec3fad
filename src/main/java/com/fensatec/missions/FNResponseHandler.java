package com.fensatec.missions;

import org.json.JSONException;

/** Receives the server's answer to a mission. */
public interface FNResponseHandler {
    void onResponse(boolean isSuccess, String rsp) throws JSONException;
}
