/*
 * Stand-in for the app maker's billing callbacks (com.bafenyi.zh.bafenyipaylib), which no
 * registry serves.
 */
package com.bafenyi.zh.bafenyipaylib;

public class PayListener {
    public interface GetPayResult {
        void onSuccess();
    }
}
