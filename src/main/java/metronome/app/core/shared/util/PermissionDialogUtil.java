/*
 * Shows an AnyLayer explanation dialog ahead of a system permission request and reports the choice
 * through PermissionCallback. Type 1 sets the camera text; any other type keeps the layout's own
 * text.
 */
package metronome.app.core.shared.util;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vr9.cv62.tvl.R;

import per.goweii.anylayer.AnyLayer;

/**
 * Explains why a permission is needed before the system asks for it.
 */
public class PermissionDialogUtil {
    /** type 1: the camera, for the flash. */
    public static void showPermissionDialog(Activity activity, int type, PermissionCallback callback) {
        // Outside taps do not close the layer, so it normally ends through one of the two buttons.
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_permission)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .bindData(anyLayer -> {
                    // The tip view is looked up inside the layer's own content.
                    TextView tip = anyLayer.getView(R.id.tv_permission_tip);
                    if (type == 1) {
                        tip.setText("The flash needs the camera permission to pulse the torch on stressed beats.");
                    }
                })
                .onClick(R.id.btn_permission_confirm, (anyLayer, view) -> {
                    // The layer is dismissed before the callback, so the callback can start the
                    // system request without this dialog still open.
                    anyLayer.dismiss();
                    callback.onConfirm();
                })
                .onClick(R.id.btn_permission_cancel, (anyLayer, view) -> {
                    // Cancel also dismisses first, then reports the refusal.
                    anyLayer.dismiss();
                    callback.onCancel();
                })
                .show();
    }
}
