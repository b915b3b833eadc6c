/*
 * Checks how tempo and beats are set. The tempo changes through the buttons, a horizontal picker
 * and the seek bar, within 30 to 250, and reaches the display, the preferences and the running
 * service. The number of beats comes from a wheel dialog or the top list, and a tap on a beat
 * cycles its accent. tones reads the stored rows so each check sees the list as the app saved it.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.vr9.cv62.tvl.View.WheelPicker;
import com.vr9.cv62.tvl.bean.HistoryInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import metronome.app.core.shared.util.PreferenceUtil;

public class TempoBeatsTest extends AppTestBase {

    /**
     * Returns the stored tones in row order and fails unless each row's num equals its index.
     */
    private static int[] tones() {
        List<HistoryInfo> rows = LitePal.findAll(HistoryInfo.class);
        int[] tones = new int[rows.size()];
        for (int i = 0; i < tones.length; i++) {
            assertEquals(String.valueOf(i), rows.get(i).getNum());
            tones[i] = rows.get(i).getTone();
        }
        return tones;
    }

    @Test
    public void tempoFollowsButtonsPickerDragAndStaysInRange() {
        MainActivity activity = launch();
        // One tap up moves 60 to 61 on every display; the seek bar holds BPM minus 30, so 61 gives
        // 31.
        click(activity.iv_bpm_up);
        assertEquals("BPM 61", activity.tv_bpm.getText().toString());
        assertEquals("BPM·61", activity.tv_full_bpm.getText().toString());
        assertEquals(31, activity.seekbar.getProgress());
        assertEquals(61, PreferenceUtil.getInt("professionDegree", 0));

        click(activity.iv_profession_play);
        // Taking one picker item as a fraction of 1/11 of its width, a drag of 59 items to the
        // left moves the tempo from 61 to 120.
        float item = activity.mPickerHorizontal.getWidth() / 11f;
        drag(activity.mPickerHorizontal, -59 * item, 0);
        idle(400);
        assertEquals(120, PreferenceUtil.getInt("professionDegree", 0));
        assertEquals("BPM 120", activity.tv_bpm.getText().toString());
        assertEquals("Allegro", activity.tv_profession_prestissimo.getText().toString());
        // While playing, the change reaches the service as 60000 / 120 = 500 ms per beat, and it
        // reaches the notification too.
        assertEquals("the playing service beats every 500 ms", 500L, PreferenceUtil.getLong("professionInterval", 0));
        assertEquals("BPM·120 / Beats-4", ((TextView) notificationView().findViewById(R.id.tv_notify_beats)).getText().toString());
        // Progress 10 gives 10 + 30 = 40 BPM, Grave, and an interval of 60000 / 40 = 1500 ms.
        activity.seekbar.setProgress(10);
        assertEquals("BPM·40", activity.tv_full_bpm.getText().toString());
        assertEquals("Grave", activity.tv_profession_prestissimo.getText().toString());
        assertEquals(1500L, PreferenceUtil.getLong("professionInterval", 0));

        // At 250 and at 30 the buttons only toast and leave the tempo where it is.
        PreferenceUtil.putInt("professionDegree", 250);
        click(activity.iv_bpm_up);
        assertEquals("BPM已经最高了", ShadowToast.getTextOfLatestToast());
        assertEquals(250, PreferenceUtil.getInt("professionDegree", 0));
        PreferenceUtil.putInt("professionDegree", 30);
        click(activity.iv_bpm_down);
        assertEquals("BPM已经最低了", ShadowToast.getTextOfLatestToast());
        assertEquals(30, PreferenceUtil.getInt("professionDegree", 0));
    }

    @Test
    public void beatCountFromTheWheelDialogAndTheTopList() {
        MainActivity activity = launch();
        // While a finger is on the wheel, select is disabled; after a cancel, dragging up two item
        // heights (a fifth of the wheel each) moves four beats to six.
        click(activity.csl_beats);
        WheelPicker wheel = activity.findViewById(R.id.wheelpicker);
        View select = activity.findViewById(R.id.iv_dialog_select);
        float item = wheel.getHeight() / 5f;
        long down = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse("select waits while the wheel moves", select.isEnabled());
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_CANCEL, 10, 10, 0));
        drag(wheel, 0, -2 * item);
        idle(400);
        assertTrue(select.isEnabled());
        click(select);

        // Six beats rebuild both rows of views and the stored tones.
        assertEquals(6, activity.ll_profession_beat.getChildCount());
        assertEquals(6, activity.ll_full_point.getChildCount());
        assertEquals(6, tones().length);
        assertEquals("beats-6", activity.tv_beats.getText().toString());
        assertEquals("beats-6", activity.tv_full_beats.getText().toString());

        // Position 2 of the top list gives three beats.
        activity.rv_home_top_two.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(FRAME_MS);
        assertEquals(3, activity.ll_profession_beat.getChildCount());
        assertEquals(3, tones().length);
        assertEquals("beats-3", activity.tv_beats.getText().toString());
    }

    @Test
    public void tappingABeatCyclesItsAccent() {
        MainActivity activity = launch();
        android.widget.ImageView beat = activity.beatViews.get(1);
        // Taps cycle a beat's tone from 1 to 3 to 2 and back to 1, that is secondary, silent,
        // stressed, secondary, each with its own icon and point background.
        click(beat);
        assertEquals(3, tones()[1]);
        assertEquals(R.mipmap.icon_none_normal, imageOf(beat));
        assertEquals(R.drawable.bg_none_normal, imageOf(activity.pointViews.get(1)));
        click(beat);
        assertEquals(2, tones()[1]);
        assertEquals(R.mipmap.icon_stress_normal, imageOf(beat));
        click(beat);
        assertEquals(1, tones()[1]);
        assertEquals(R.mipmap.icon_bass_normal, imageOf(beat));

        // Pro keeps the play uncounted; a tap during play turns beat 0 from tone 2 to 1, and about
        // four seconds later at 60 BPM beat 0 is lit again with the secondary highlight.
        PreferenceUtil.putBoolean("isPro", true);
        click(activity.iv_profession_play);
        click(activity.beatViews.get(0));
        idle(3970);
        assertEquals("the playing metronome follows", R.mipmap.icon_bass_highlight, imageOf(activity.beatViews.get(0)));
    }

    @Test
    public void rebuildRulesForGrowingOneBeatAndIconSets() {
        MainActivity activity = launch();
        // rebuildBeats(n) makes n + 1 beats: 5 gives six, reset to one stressed beat and then
        // secondary ones, even though beat 0 had been tapped to silent.
        click(activity.beatViews.get(0));
        activity.rebuildBeats(5);
        assertEquals("growing resets the old beats and appends secondary ones", "[2, 1, 1, 1, 1, 1]", java.util.Arrays.toString(tones()));
        assertEquals(R.mipmap.icon_stress_normal_two, imageOf(activity.beatViews.get(0)));

        // A single beat is secondary, not stressed.
        activity.rebuildBeats(0);
        assertEquals("one beat is secondary", "[1]", java.util.Arrays.toString(tones()));
        assertEquals(R.mipmap.icon_bass_normal, imageOf(activity.beatViews.get(0)));

        // The icon set follows the count: four beats use the plain set, six the second, nine the
        // third and thirteen the fourth.
        activity.rebuildBeats(8);
        assertEquals(R.mipmap.icon_stress_normal_three, imageOf(activity.beatViews.get(0)));
        activity.rebuildBeats(12);
        assertEquals(R.mipmap.icon_bass_normal_four, imageOf(activity.beatViews.get(12)));
        activity.rebuildBeats(3);
        assertEquals(R.mipmap.icon_stress_normal, imageOf(activity.beatViews.get(0)));
    }
}
