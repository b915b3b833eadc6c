/* Stand-in for the app maker's ad SDK callback (com.bfy.adlibrary), which no registry serves. */
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onCloseRewardVideo(boolean success);

    void onGetReward(boolean b, int i, String s, int i1, String s1);

    void onErrorRewardVideo(boolean isError, String errorCode, int errorMessage, boolean isPlayable);

    void onShowRewardVideo(boolean isReflag);
}
