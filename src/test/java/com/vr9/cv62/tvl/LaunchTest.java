/*
 * Checks what a launch sets up. A first launch stores four beats, shows the default tempo and
 * walks through two guides once. A relaunch keeps the stored beats and skips the guides. It also
 * pins the tempo name chosen for each BPM at the edges of the ranges.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vr9.cv62.tvl.bean.HistoryInfo;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.List;

import metronome.app.core.shared.util.PreferenceUtil;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchSeedsFourBeatsAndShowsTheGuidesOnce() {
        MainActivity activity = launchFirstTime();

        // A first launch writes four LitePal rows: a stressed beat (tone 2) and then three
        // secondary ones (tone 1), with num holding the index as a string.
        List<HistoryInfo> rows = LitePal.findAll(HistoryInfo.class);
        assertEquals(4, rows.size());
        int[] tones = {2, 1, 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(tones[i], rows.get(i).getTone());
            assertEquals(String.valueOf(i), rows.get(i).getNum());
        }
        // Tempo 60 shows as Adagio, which falls inside the 56 to 65 range checked below, and one
        // view per beat is built.
        assertEquals("beats-4", activity.tv_beats.getText().toString());
        assertEquals("BPM 60", activity.tv_bpm.getText().toString());
        assertEquals("Adagio", activity.tv_profession_prestissimo.getText().toString());
        assertEquals(4, activity.ll_profession_beat.getChildCount());

        assertEquals(View.VISIBLE, activity.csl_guide_click.getVisibility());
        click(activity.findViewById(R.id.btn_guide_one_sure));
        assertEquals(View.GONE, activity.csl_guide_click.getVisibility());
        assertEquals(View.VISIBLE, activity.csl_pull_down.getVisibility());
        click(activity.findViewById(R.id.btn_guide_two_sure));
        assertEquals(View.GONE, activity.csl_pull_down.getVisibility());
        assertTrue(PreferenceUtil.getBoolean("isGuideShow", false));

        // Marking beat 2 silent (tone 3) and relaunching shows the stored rows are reused, not
        // seeded again: there are still four, the change is kept, and the guides stay hidden.
        controller.pause().stop().destroy();
        HistoryInfo silent = new HistoryInfo();
        silent.setTone(3);
        silent.updateAll("num=?", "2");
        MainActivity again = launchFirstTime();
        assertEquals(4, LitePal.findAll(HistoryInfo.class).size());
        assertEquals(4, again.ll_profession_beat.getChildCount());
        assertEquals(3, again.historyInfos.get(2).getTone());
        assertEquals(View.GONE, again.csl_guide_click.getVisibility());
    }

    @Test
    public void tempoNamesFollowTheirUpperBounds() {
        MainActivity activity = launch();
        // Each pair sits on one side of a bound, and every name covers up to its bound inclusive:
        // 40 is Grave and 41 Lento, 55 Larghetto and 56 Adagio, 65 Adagio and 66 Adagietto, and so
        // on; 501, past every bound, gets Grave.
        int[] bpms = {30, 40, 41, 55, 56, 65, 66, 97, 98, 109, 110, 132, 133, 177, 178, 250, 501};
        String[] names = {"Grave", "Grave", "Lento", "Larghetto", "Adagio", "Adagio", "Adagietto", "Moderato",
                "Allegretto", "Allegretto", "Allegro", "Allegro", "Vivace", "Presto", "Prestissimo", "Prestissimo", "Grave"};
        for (int i = 0; i < bpms.length; i++) {
            assertEquals("BPM " + bpms[i], names[i], activity.tempoNameForBpm(bpms[i]));
        }
    }
}
