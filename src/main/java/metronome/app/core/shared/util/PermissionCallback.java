/*
 * The two outcomes of PermissionDialogUtil's dialog; each button calls its own method.
 */
package metronome.app.core.shared.util;

public interface PermissionCallback {
    void onConfirm();

    void onCancel();
}
