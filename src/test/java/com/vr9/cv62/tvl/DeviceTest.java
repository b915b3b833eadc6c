/*
 * Checks how the home screen uses device services. Vibration pulses only on stressed beats, the
 * flash asks for the camera after an explanation dialog, and a phone call pauses playback.
 * Permission results are delivered by hand, and the call is raised through the telephony shadow.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import metronome.app.core.shared.util.PreferenceUtil;

public class DeviceTest extends AppTestBase {

    @Test
    public void vibrationTogglesAndPulsesStressedBeats() {
        MainActivity activity = launch();
        // Turning vibration on swaps the icon and shows the full-screen indicator.
        click(activity.iv_shock);
        assertEquals(R.mipmap.icon_shock_on, imageOf(activity.iv_shock));
        assertEquals(View.VISIBLE, activity.iv_full_shock.getVisibility());

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        click(activity.iv_profession_play);
        // Play starts on beat 0, stressed in the seeded list (tone 2), so the first tick vibrates
        // for 400 ms.
        assertTrue(vibrator.isVibrating());
        assertEquals(400L, vibrator.getMilliseconds());
        // At 60 BPM, one second later the 400 ms pulse is over and beat 1, a secondary beat, has
        // started none.
        idle(1000);
        assertFalse("a secondary beat does not vibrate", vibrator.isVibrating());

        // A second tap turns vibration off and hides the indicator.
        click(activity.iv_shock);
        assertEquals(R.mipmap.icon_bg_shock, imageOf(activity.iv_shock));
        assertEquals(View.GONE, activity.iv_full_shock.getVisibility());
    }

    @Test
    public void flashExplainsAsksForTheCameraAndToastsWhenRefused() {
        MainActivity activity = launch();
        // The first tap opens an explanation; only its confirm button asks for the camera
        // permission, with request code 102.
        click(activity.iv_flash);
        click(activity.findViewById(R.id.btn_permission_confirm));
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric never answers a permission request by itself, so the test grants the
        // permission and delivers the result.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PreferenceUtil.getBoolean("professionFlash", false));
        assertEquals(R.mipmap.icon_flash_on, imageOf(activity.iv_flash));
        assertEquals(View.VISIBLE, activity.iv_full_flash.getVisibility());
        assertNotNull("the camera is open for the torch", activity.camera);

        // With the permission now denied, a tap only toasts and the stored flash setting stays on.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(activity.iv_flash);
        assertEquals("需要相机权限才能开启闪光灯", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtil.getBoolean("professionFlash", false));

        // The camera is taken before destroy so its release can be checked on the instance the
        // activity opened.
        Camera camera = activity.camera;
        controller.pause().stop().destroy();
        assertTrue("leaving gives the camera back", shadowOf(camera).isReleased());
    }

    @Test
    public void aCallStopsPlaybackAndReturningResumesIt() {
        MainActivity activity = launch();
        click(activity.iv_profession_play);
        idle(1000);
        // A second of play is counted as one use in playCount.
        assertEquals(1, PreferenceUtil.getInt("playCount", 0));

        // A ringing call reaches the app through the telephony call state; the number plays no
        // part in the checks.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle(FRAME_MS);
        assertFalse(service.isPlaying());
        // The timer keeps its value at the call instead of going back to 00:00 as a user's stop
        // does, and the notification switches to its start icon.
        assertEquals("00:02", activity.tv_timer.getText().toString());
        assertEquals(R.mipmap.icon_notify_start, imageOf((ImageView) notificationView().findViewById(R.id.iv_notify_pause)));

        // Returning to the app is a pause and a resume; playback picks up without a second counted
        // play, and the timer goes on from 00:02.
        controller.pause().resume();
        idle(FRAME_MS);
        assertTrue(service.isPlaying());
        assertEquals("the play is not charged again", 1, PreferenceUtil.getInt("playCount", 0));
        assertEquals("the time goes on", "00:03", activity.tv_timer.getText().toString());
    }
}
