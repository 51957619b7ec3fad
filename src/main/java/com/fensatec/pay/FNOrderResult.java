/*
 * Carries an order's details and its pay method. getInstance returns one shared order that callers
 * fill in, though separate instances can also be constructed.
 */
package com.fensatec.pay;

/** An order and how it is paid. */
public class FNOrderResult {
    private static final FNOrderResult instance = new FNOrderResult();

    public FNOrderInfo info = new FNOrderInfo();
    public String payMethod;

    /** The pending order. */
    public static FNOrderResult getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "[ContentType:" + info.ContentType + ",Title:" + info.Title + ",Pid:" + info.Pid + ",Amount:"
                + info.Amount + ",payMethod:" + payMethod + "]";
    }
}
