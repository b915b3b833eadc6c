/*
 * Stand-in for the app maker's SDK helpers (com.bafenyi.zh.bafenyilib.BFYMethod), which no
 * registry serves: whether to prompt for notifications, and opening the maker's pages, whose
 * addresses come from the remote settings (placeholders here).
 */
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum;

public class BFYMethod {
    /** True when notifications are off for the app, so it should ask for them. */
    public static boolean isShowNotification(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openUrl(Activity activity, Enum.UrlType type) {
        String url = BFYConfig.getOtherParamsForKey(type.name(), "https://example.com/" + type.name());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
