/* Stand-in for the app maker's ad SDK callback (com.bfy.adlibrary), which no registry serves. */
package com.bfy.adlibrary.impl;

public interface FullScreenVideoAdCallback {
    void OnClose();

    void error(boolean isError, String errorCode, int errorMessage);

    void onRewardSuccessShow();
}
