/*
 * Holds one shared player record; FNMissions reads its FnUid for every body.
 */
package com.fensatec.user;

/** The logged-in player. */
public class FNUserinfo {
    private static final FNUserinfo instance = new FNUserinfo();

    public int LoginType;
    public String FnUid;

    public static FNUserinfo getInstance() {
        return instance;
    }
}
