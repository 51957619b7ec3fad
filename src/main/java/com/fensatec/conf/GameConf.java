package com.fensatec.conf;

import com.fensatec.util.FNUtils;

import org.json.JSONArray;

/** The game's settings. */
public class GameConf {
    /** Seconds until registration is reported; negative reports it directly. */
    public static int postbackTtl = -1;
    /** Purchase reports that the server deferred, replayed at the next login. */
    public static JSONArray delayPayList;

    private static boolean clientPostback;

    /** Client postback mode is on when the meta-data FN_CLIENT_POSTBACK is "true", in any case. */
    public static void setClientPostback() {
        clientPostback = "true".equalsIgnoreCase(FNUtils.getApplicationMetaData("FN_CLIENT_POSTBACK"));
    }

    public static boolean IsClientPostback() {
        return clientPostback;
    }
}
