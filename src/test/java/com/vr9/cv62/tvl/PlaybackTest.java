/*
 * Drives playback through the home screen, the full-screen panel, the notification, the back key
 * and the service itself. Each test checks which clicks the service's sound pool played, which
 * beat and point images are lit, the timer, and the notification texts. The clock is moved with
 * idle, so at the seeded 60 BPM one second is one beat.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.vr9.cv62.tvl.bean.HistoryInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import metronome.app.core.shared.util.PreferenceUtil;

public class PlaybackTest extends AppTestBase {

    /**
     * Reads the service's private soundPool by reflection so its shadow can report which sound
     * resources were played.
     */
    private ShadowSoundPool sounds() throws ReflectiveOperationException {
        java.lang.reflect.Field field = service.getClass().getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(service));
    }

    @Test
    public void playTicksEachBeatCountsTimeAndStops() throws Exception {
        MainActivity activity = launch();
        // Starting plays beat 0 at once: the stress click sounds, beat 0 and its point are lit,
        // and the button shows pause.
        click(activity.iv_profession_play);
        assertTrue(service.isPlaying());
        assertTrue(sounds().wasResourcePlayed(R.raw.click_stress));
        assertFalse(sounds().wasResourcePlayed(R.raw.click_secondary));
        assertEquals(R.mipmap.icon_stress_highlight, imageOf(activity.beatViews.get(0)));
        assertEquals(R.drawable.bg_stress_select, imageOf(activity.pointViews.get(0)));
        assertEquals(R.mipmap.icon_home_pause, imageOf(activity.iv_profession_play));

        // One second later the secondary click has played and the highlight has moved to beat 1,
        // and the notification shows the same tempo, beat count and time.
        idle(1000);
        assertTrue(sounds().wasResourcePlayed(R.raw.click_secondary));
        assertEquals(R.mipmap.icon_stress_normal, imageOf(activity.beatViews.get(0)));
        assertEquals(R.mipmap.icon_bass_highlight, imageOf(activity.beatViews.get(1)));
        assertEquals("00:02", activity.tv_timer.getText().toString());
        View notification = notificationView();
        assertEquals("BPM·60 / Beats-4", ((TextView) notification.findViewById(R.id.tv_notify_beats)).getText().toString());
        assertEquals("00:02", ((TextView) notification.findViewById(R.id.tv_notify_time)).getText().toString());

        // Stopping resets the timer; once the played list is cleared, three quiet seconds show
        // that no tick stays scheduled.
        click(activity.iv_profession_play);
        assertFalse(service.isPlaying());
        assertEquals("00:00", activity.tv_timer.getText().toString());
        assertEquals(R.mipmap.icon_play, imageOf(activity.iv_profession_play));
        sounds().clearPlayed();
        idle(3000);
        assertFalse(sounds().wasResourcePlayed(R.raw.click_stress));
    }

    @Test
    public void fullScreenPlaysPulsesAndBackCollapsesAndStops() {
        MainActivity activity = launch();
        // Opening the panel hides the settings area and starts playback, which counts as one play.
        click(activity.iv_home_slide);
        settlePanel(activity, PanelState.EXPANDED);
        assertEquals(View.GONE, activity.cls_setting.getVisibility());
        assertEquals(1f, activity.dragView.getAlpha(), 0f);
        assertTrue(service.isPlaying());
        assertEquals(1, PreferenceUtil.getInt("playCount", 0));
        assertTrue(activity.iv_full_beats.getAnimation() != null);

        click(activity.findViewById(R.id.iv_full_close));
        settlePanel(activity, PanelState.COLLAPSED);
        assertEquals(View.VISIBLE, activity.cls_setting.getVisibility());

        // Back while the panel is expanded collapses it and stops playback instead of leaving the
        // activity.
        activity.mLayout.setPanelState(PanelState.EXPANDED);
        settlePanel(activity, PanelState.EXPANDED);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settlePanel(activity, PanelState.COLLAPSED);
        assertFalse(service.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationButtonsPauseStartAndClose() {
        MainActivity activity = launch();
        click(activity.iv_profession_play);
        idle(1000);
        // The notification is inflated again before each click so it reflects the latest posted
        // state; the same button first stops, then starts.
        notificationView().findViewById(R.id.iv_notify_pause).performClick();
        idle(1000);
        assertFalse(service.isPlaying());
        assertEquals("00:00", activity.tv_timer.getText().toString());

        notificationView().findViewById(R.id.iv_notify_pause).performClick();
        idle(1000);
        assertTrue(service.isPlaying());
        // The restart from the notification counts as a second play.
        assertEquals(2, PreferenceUtil.getInt("playCount", 0));

        // Close stops playback and removes the notification.
        notificationView().findViewById(R.id.iv_notify_close).performClick();
        idle(1000);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void backTwiceExitsAndLeavingStopsOnlyWithoutBackgroundPlay() {
        MainActivity activity = launch();
        // The first back only toasts; a second back finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        click(activity.iv_profession_play);
        // Because launch turned background play on, destroying the activity leaves the service
        // playing.
        controller.pause().stop().destroy();
        assertTrue("background playback is on after the first launch", service.isPlaying());

        activity = launch();
        // The same service is bound again; with background play turned off before destroy, leaving
        // stops it.
        PreferenceUtil.putBoolean("backstage_play", false);
        controller.pause().stop().destroy();
        assertFalse(service.isPlaying());
    }

    @Test
    public void serviceRulesSilenceTempoWrapAndStop() throws Exception {
        MainActivity activity = launch();
        List<HistoryInfo> tones = LitePal.findAll(HistoryInfo.class);
        // Tone 3 on beat 0 is silent: no click plays, but the beat is still lit, with the silent
        // icon.
        tones.get(0).setTone(3);
        service.setTones(tones);
        service.start();
        idle(FRAME_MS);
        assertFalse("a silent beat plays nothing", sounds().wasResourcePlayed(R.raw.click_stress));
        assertEquals(R.mipmap.icon_none_highlight, imageOf(activity.beatViews.get(0)));

        // The new interval is 60000 / 120 = 500 ms.
        service.setBpm(120);
        assertEquals(500L, PreferenceUtil.getLong("professionInterval", 0));
        // Beat 2 is lit after 1.5 seconds only if the beats after the change come every 500 ms;
        // one-second spacing would still be on beat 1.
        idle(1000);
        idle(500);
        assertEquals("beats now come every 500 ms", R.mipmap.icon_bass_highlight, imageOf(activity.beatViews.get(2)));

        // Shrinking the list to one beat while the next index is 2 wraps that index to 0, as point
        // 0's silent background shows.
        service.setTones(tones.subList(0, 1));
        sounds().clearPlayed();
        idle(500);
        assertEquals("beat 2 is past a one-beat list: it wraps to beat 0", R.drawable.bg_none_select, imageOf(activity.pointViews.get(0)));

        service.stop();
        // The forced true shows that the second stop, with nothing playing, still sets
        // profession_play back to false.
        PreferenceUtil.putBoolean("profession_play", true);
        service.stop();
        assertFalse("stop() while idle still reports onStopped", PreferenceUtil.getBoolean("profession_play", true));
    }
}
