/*
 * Wires the settings screen's controls, which initView sets up once BaseActivity.onCreate has set
 * the layout and bound the views. Each control acts at once, with no save step. Choices go
 * straight to shared preferences, links open through BFYMethod, and a restored purchase sets a
 * result for the caller.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.Switch;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.vr9.cv62.tvl.base.BaseActivity;

import metronome.app.core.shared.util.PreferenceUtil;

/**
 * Settings: background playback, the privacy policy, the user agreement and restoring a purchase.
 * A restored purchase returns result code 101, which hides the home screen's Pro entry.
 */
public class SettingActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Switch backstagePlay = findViewById(R.id.sw_backstage_play);
        // Unset preference reads as off, so background playback starts disabled on a fresh
        // install.
        backstagePlay.setChecked(PreferenceUtil.getBoolean("backstage_play", false));
        // Every toggle is written immediately, so leaving the screen by any route keeps the
        // choice.
        backstagePlay.setOnCheckedChangeListener((button, checked) -> PreferenceUtil.putBoolean("backstage_play", checked));

        findViewById(R.id.tv_setting_privacy).setOnClickListener(v -> {
            BFYMethod.openUrl(this, Enum.UrlType.UrlTypePrivacy);
            // The policy now read is the current one, which clears the home screen's red dot.
            PreferenceUtil.putString("PrivacyPolicy", BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""));
        });
        findViewById(R.id.tv_setting_agreement).setOnClickListener(v -> BFYMethod.openUrl(this, Enum.UrlType.UrlTypeUserAgreement));
        findViewById(R.id.tv_setting_restore).setOnClickListener(v -> PayUtil.restorePay(this, () -> {
            // Persisting isPro makes the purchase survive a restart, not just this screen's
            // result.
            PreferenceUtil.putBoolean("isPro", true);
            // The result is only delivered once the activity finishes, for instance through the
            // back control below.
            setResult(101);
        }));
        findViewById(R.id.tv_setting_back).setOnClickListener(v -> finish());
    }
}
