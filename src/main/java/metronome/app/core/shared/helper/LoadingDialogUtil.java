/*
 * Builds but does not show the loading dialog, so callers must show and dismiss it. The content
 * view must be set before findViewById can find the message view.
 */
package metronome.app.core.shared.helper;

import android.content.Context;
import android.widget.TextView;

import com.vr9.cv62.tvl.R;

public class LoadingDialogUtil {
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading)).setText(message);
        // The back button cannot close it; only a dismiss in code does.
        dialog.setCancelable(false);
        return dialog;
    }
}
