/*
 * Vibrates the device for the given number of milliseconds through the vibrator service of the
 * app-wide context.
 */
package metronome.app.core.shared.util;

import android.content.Context;
import android.os.Vibrator;

import com.vr9.cv62.tvl.application.App;

/**
 * Vibration helper.
 */
public class VibrateUtil {
    public static void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service the call does nothing and does not throw.
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
}
