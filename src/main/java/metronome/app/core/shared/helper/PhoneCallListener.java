/*
 * Translates TelephonyManager call states into the numbers 1, 2 and 3. Each startListen registers
 * a new PhoneStateListener, so calling it twice registers two. The listener field is read at
 * callback time, so it can be set or replaced after listening starts.
 */
package metronome.app.core.shared.helper;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reports the phone's call state: 1 idle, 2 ringing, 3 off the hook, with the number when known.
 */
public class PhoneCallListener {
    public interface OnCallStateListener {
        void onCallStateChanged(int callState, String phoneNo);
    }

    private final Context context;
    private OnCallStateListener listener;

    public PhoneCallListener(Context context) {
        this.context = context;
    }

    public void setOnCallStateListener(OnCallStateListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service it returns silently and nothing is reported.
        if (manager == null) {
            return;
        }
        manager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Events arriving before a listener is set are dropped.
                if (listener == null) {
                    return;
                }
                // Ringing maps to 2, off-hook to 3, and idle or any other state to 1.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    listener.onCallStateChanged(2, phoneNumber);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    listener.onCallStateChanged(3, phoneNumber);
                } else {
                    listener.onCallStateChanged(1, phoneNumber);
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
