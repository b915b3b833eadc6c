/*
 * Scales a dp length by the app's display density, so with density 3 a length of 10 dp gives 30
 * px.
 */
package metronome.app.core.shared.util;

import com.vr9.cv62.tvl.application.App;

public class SizeUtil {
    public static float dpToPx(float dp) {
        return dp * App.getInstance().getResources().getDisplayMetrics().density;
    }
}
