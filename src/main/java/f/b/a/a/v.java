package f.b.a.a;

import android.content.Context;
import android.os.Vibrator;

import com.vr9.cv62.tvl.application.App;

/**
 * Vibration helper, under the name the home screen imports.
 */
public class v {
    public static void a(long ms) {
        Vibrator vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
}
