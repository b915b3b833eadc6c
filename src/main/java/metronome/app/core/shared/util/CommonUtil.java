/*
 * Static helpers for remote switches, fixed Pro texts, time formatting, logging, connectivity,
 * toasts and notification settings. The switches read BFYConfig with a default of "true", so a
 * missing key leaves the feature on.
 */
package metronome.app.core.shared.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

import java.util.Locale;

public class CommonUtil {
    /** The free-play limit is in force unless the remote settings turn it off. */
    public static boolean isLimitEnabled() {
        // Only the exact lower-case "false" disables it; "False" keeps it enabled.
        return !"false".equals(BFYConfig.getOtherParamsForKey("isLimit", "true"));
    }

    /** Ads are on unless the remote settings turn them off. */
    public static boolean isAdEnabled() {
        return !"false".equals(BFYConfig.getOtherParamsForKey("isAd", "true"));
    }

    public static String getPayTitle() {
        return "Metronome Pro";
    }

    public static String getPayContent() {
        return "Unlimited plays and every setting while playing";
    }

    /** "mm:ss", e.g. 65 gives "01:05". */
    public static String formatTime(int seconds) {
        // Minutes are not capped at 59: 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The context is unused; events go only to the log under the tag "event".
     */
    public static void logEvent(Context context, String event) {
        Log.i("event", event);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when the service or an active network is missing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the system page of this app's notifications. */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        // Android 8.0 added a per-app notification settings page; older versions open the app
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    public static void saveNotifyCloseTime(long time) {
        // Stored under "notifyCloseTime" as given, with no unit conversion.
        PreferenceUtil.putLong("notifyCloseTime", time);
    }
}
