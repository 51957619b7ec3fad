/*
 * Holds one pending payment report parsed by PayPostbackCutDown. The product fields go to
 * GameReportHelper, and the hundredth of Amount is what gets reported. ReportId is passed back to
 * FNMissions, and Ttl is the delay in milliseconds before the report is sent.
 */
package com.fensatec.libtoutiao;

public class ReportPayInfo {
    public String ContentType;
    public String Title;
    public String Pid;
    public int Amount;
    public int ReportId;
    public int Ttl;
    public String Paymethod;

    public ReportPayInfo(int reportId, String contentType, String title, String pid, String paymethod, int amount, int ttl) {
        ReportId = reportId;
        ContentType = contentType;
        Title = title;
        Pid = pid;
        Paymethod = paymethod;
        Amount = amount;
        Ttl = ttl;
    }

    /**
     * Used only in log lines.
     */
    public String toString() {
        return "[ReportId:" + ReportId + ",ContentType:" + ContentType + ",Title:" + Title + ",Pid:" + Pid + ",Paymethod:" + Paymethod + ",Amount:" + Amount + ",Ttl:" + Ttl + "]";
    }
}
