/*
 * Checks the settings screen against the home screen. The settings icon starts SettingActivity,
 * whose background-play switch and restore button write preferences, and result code 101 refreshes
 * the home screen. The background-play switch then decides whether leaving stops playback.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import metronome.app.core.shared.util.PreferenceUtil;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsScreenSwitchesPolicyAndRestore() {
        // PrivacyPolicy "2" makes the home screen show the policy badge at start.
        BFYConfig.setOtherParamsForKey("PrivacyPolicy", "2");
        MainActivity home = launch();
        assertEquals(View.VISIBLE, home.iv_policy_tips.getVisibility());

        click(home.iv_home_setting);
        // The started intent is kept so the settings screen can be built from it and its result
        // handed back.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        click(home.iv_home_setting);
        assertNull("a second tap within 500 ms is ignored", shadowOf(home).getNextStartedActivity());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        Switch backstage = settings.findViewById(R.id.sw_backstage_play);
        // The switch starts on because launch stored backstage_play as true, and a tap writes
        // false.
        assertTrue(backstage.isChecked());
        backstage.performClick();
        assertFalse(PreferenceUtil.getBoolean("backstage_play", true));

        settings.findViewById(R.id.tv_setting_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        // Restore sets isPro only when billing answers paid, then sets result code 101.
        settings.findViewById(R.id.tv_setting_restore).performClick();
        assertFalse("restore answers unpaid", PreferenceUtil.getBoolean("isPro", false));
        PayUtil.setPaid(true);
        settings.findViewById(R.id.tv_setting_restore).performClick();
        assertTrue(PreferenceUtil.getBoolean("isPro", false));
        assertEquals(101, shadowOf(settings).getResultCode());

        // Result 101 and a resume hide the pro icon and the policy badge.
        shadowOf(home).receiveResult(started, 101, null);
        controller.pause().resume();
        assertEquals(View.GONE, home.iv_home_pro.getVisibility());
        assertEquals(View.INVISIBLE, home.iv_policy_tips.getVisibility());

        // With background play switched off above, destroying the home screen stops playback.
        click(home.iv_profession_play);
        controller.pause().stop().destroy();
        assertFalse("without background playback, leaving stops it", service.isPlaying());
    }
}
