package com.fensatec.pay;

/** What the player buys. */
public class FNOrderInfo {
    public String ContentType;
    public String Title;
    public String Pid;
    /** In cents. */
    public int Amount;
}
