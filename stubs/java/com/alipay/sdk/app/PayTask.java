/*
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), which Maven Central does not
 * serve. A billing stand-in: every payment ends unpaid, as if the user cancelled it in the
 * cashier. Only test code may make it answer paid (resultStatus, package-private).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** 6001 = cancelled by the user; 9000 = paid. */
    static int resultStatus = 6001;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Blocks like the real cashier until the payment ends; answers in the SDK's "key={value};"
     * form. An order without the signed parameters cannot be paid.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        int status = orderInfo == null || !orderInfo.contains("sign=") ? 4001 : resultStatus;
        String memo = status == 9000 ? "paid" : status == 6001 ? "cancelled by the user" : "order data error";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
