/*
 * Stand-in for the app maker's billing (com.bafenyi.zh.bafenyipaylib.PayUtil), which no registry
 * serves. No purchase can be made here: it answers unpaid, and calls onSuccess only once a test's
 * own call has set it paid.
 */
package com.bafenyi.zh.bafenyipaylib;

import android.app.Activity;
import android.content.Context;

public class PayUtil {
    private static boolean paid;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void checkOrderForHome(Context app, Activity activity, String appId, String appSecret, String title,
                                         String content, String money, boolean showLoading, PayListener.GetPayResult result) {
        answer(result);
    }

    public static void pay(Activity activity, String money, PayListener.GetPayResult result) {
        answer(result);
    }

    public static void restorePay(Activity activity, PayListener.GetPayResult result) {
        answer(result);
    }

    private static void answer(PayListener.GetPayResult result) {
        if (paid) {
            result.onSuccess();
        }
    }
}
