/*
 * A plain Dialog subclass; LoadingDialogUtil gives it its layout, message and non-cancelable
 * setting.
 */
package metronome.app.core.shared.helper;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows a message while something loads.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
