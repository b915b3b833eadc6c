/*
 * Stand-in for the app maker's ad SDK (com.bfy.adlibrary.BFYAdMethod), which no registry serves.
 * No ad is served here: a request shows nothing and gives no reward, unless a test's own call has
 * filled one, which then shows and closes as watched.
 */
package com.bfy.adlibrary;

import android.app.Activity;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

public class BFYAdMethod {
    private static boolean filled;
    /** How often a full-screen ad was asked for. */
    public static int fullScreenRequests;

    /** For tests only. */
    public static void setAdFilled(boolean isFilled) {
        filled = isFilled;
    }

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson, FullScreenVideoAdCallback callback) {
        fullScreenRequests++;
        if (filled) {
            activity.runOnUiThread(() -> {
                callback.onRewardSuccessShow();
                callback.OnClose();
            });
        }
    }

    public static void showRewardVideoAd(Activity activity, boolean showLoading, String adServer, String adJson, RewardVideoAdCallBack callback) {
        if (filled) {
            activity.getWindow().getDecorView().post(() -> {
                callback.onShowRewardVideo(true);
                callback.onCloseRewardVideo(true);
            });
        }
    }
}
