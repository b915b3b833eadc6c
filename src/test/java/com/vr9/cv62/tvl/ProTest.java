/*
 * Checks the paid and free paths. Free plays run out after five and a rewarded ad renews them. The
 * pro sheet pages through by itself, a paid purchase resumes a play that was refused, and start-up
 * shows prompts and badges from remote parameters. The last test pins the play-limit rules by
 * calling isPlayGranted, which only reads, and checkPlayAllowed, which also counts.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.vr9.cv62.tvl.View.LoopViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import metronome.app.core.shared.util.PreferenceUtil;

public class ProTest extends AppTestBase {

    /**
     * Returns the text of the TextView with this id, found anywhere in the activity's window.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void freePlaysRunOutAndAnAdRenewsThem() {
        MainActivity activity = launch();
        // Five start and stop pairs use the five free plays; the sixth start is refused and opens
        // the dialog with the unlimited-time button.
        for (int i = 0; i < 5; i++) {
            click(activity.iv_profession_play);
            assertTrue(service.isPlaying());
            click(activity.iv_profession_play);
        }
        click(activity.iv_profession_play);
        assertFalse(service.isPlaying());
        assertNotNull("the data error dialog", activity.findViewById(R.id.btn_unlimited_time));

        // The active network is kept so it can be taken away for one tap and then put back.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity.findViewById(R.id.btn_unlimited_time));
        assertEquals("当前网络不可用，请连接网络", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With a network but no ad fill, loading fails after about four seconds and playCount
        // stays at 5.
        click(activity.findViewById(R.id.btn_unlimited_time));
        idle(4100);
        assertEquals("加载失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, PreferenceUtil.getInt("playCount", 0));

        // With an ad filled, watching it resets playCount to 0 and the dialog reports five new
        // plays.
        BFYAdMethod.setAdFilled(true);
        click(activity.findViewById(R.id.btn_unlimited_time));
        idle(400);
        assertEquals(0, PreferenceUtil.getInt("playCount", 0));
        assertEquals("恭喜获得5次使用次数", text(activity, R.id.tv_update_tip));
        click(activity.findViewById(R.id.iv_data_error_close));

        click(activity.iv_profession_play);
        // csl_seek_none shows during play; tapping it opens a dialog whose unlimited-time button
        // stops playback.
        assertEquals(View.VISIBLE, activity.csl_seek_none.getVisibility());
        click(activity.csl_seek_none);
        click(activity.findViewById(R.id.btn_unlimited_time));
        assertFalse("the pause dialog stops playback", service.isPlaying());
    }

    @Test
    public void proSheetLoopsItsPagesAndAPaidPurchaseResumesPlayback() {
        MainActivity activity = launch();
        click(activity.iv_home_pro);
        LoopViewPager pages = activity.findViewById(R.id.vp_pro);
        LinearLayout dots = activity.findViewById(R.id.ll_point_group);
        // The sheet has three pages, one dot per page, and the original price is struck through.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals("¥19", text(activity, R.id.tv_price));
        assertEquals("¥49", text(activity, R.id.tv_original_price));
        assertTrue((((TextView) activity.findViewById(R.id.tv_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Pages turn by themselves: page 2 is showing after 6.1 seconds and page 0 three seconds
        // later, and the enabled dot marks the current page.
        idle(6100);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(dots.getChildAt(2).isEnabled());
        idle(3000);
        assertEquals("the last page turns back to the first", 0, pages.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());

        // The privacy and terms links both open as ACTION_VIEW intents.
        click(activity.findViewById(R.id.tv_privacy));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity.findViewById(R.id.tv_terms_of_use));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // While billing answers unpaid, buying leaves isPro false and shows no success dialog.
        click(activity.findViewById(R.id.ll_pro_bottom));
        idle(500);
        assertFalse("billing answers unpaid", PreferenceUtil.getBoolean("isPro", false));
        assertNull(activity.findViewById(R.id.btn_update));
        assertEquals(View.VISIBLE, activity.iv_home_pro.getVisibility());

        // With the plays used up and billing now paid, opening full screen is refused; getting pro
        // and confirming the success dialog hides the pro icon and starts that refused play.
        PreferenceUtil.putInt("playCount", 5);
        PayUtil.setPaid(true);
        click(activity.iv_home_slide);
        settlePanel(activity, PanelState.EXPANDED);
        assertFalse(service.isPlaying());
        click(activity.findViewById(R.id.btn_get_pro));
        click(activity.findViewById(R.id.ll_pro_bottom));
        assertTrue(PreferenceUtil.getBoolean("isPro", false));
        click(activity.findViewById(R.id.btn_update));
        assertEquals(View.GONE, activity.iv_home_pro.getVisibility());
        assertTrue("the blocked full-screen play starts", service.isPlaying());
    }

    @Test
    public void startUpAsksForTheAdThePushPromptAndShowsBadges() {
        // Notifications off and PrivacyPolicy set to "2" make start-up request one full-screen ad,
        // show the push prompt and show the policy badge.
        shadowOf((android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        BFYConfig.setOtherParamsForKey("PrivacyPolicy", "2");
        MainActivity activity = launch();
        idle(300);
        assertEquals(1, BFYAdMethod.fullScreenRequests);
        assertEquals(View.VISIBLE, activity.iv_policy_tips.getVisibility());
        assertEquals(View.GONE, activity.iv_new_update.getVisibility());
        // Closing the prompt stores the time in notifyCloseTime.
        click(activity.findViewById(R.id.iv_data_error_close));
        assertTrue(PreferenceUtil.getLong("notifyCloseTime", 0) > 0);

        controller.pause().stop().destroy();
        // After a relaunch the prompt stays away, a remote updateVersion of "99" shows the update
        // badge, and the policy badge is hidden.
        BFYConfig.setOtherParamsForKey("updateVersion", "99");
        activity = launchFirstTime();
        idle(300);
        assertNull("the push prompt shows once", activity.findViewById(R.id.btn_update));
        assertEquals(View.VISIBLE, activity.iv_new_update.getVisibility());
        assertEquals(View.INVISIBLE, activity.iv_policy_tips.getVisibility());
    }

    @Test
    public void limitRulesAtTheEdgeAfterAnAdAndForPro() {
        MainActivity activity = launch();
        // At playCount 4 one free play is left: checkPlayAllowed allows it and counts it, making
        // 5, and then both checks refuse.
        PreferenceUtil.putInt("playCount", 4);
        assertTrue(activity.isPlayGranted());
        assertTrue(activity.checkPlayAllowed());
        assertEquals(5, PreferenceUtil.getInt("playCount", 0));
        assertFalse("the read-only check agrees at the limit", activity.isPlayGranted());
        assertFalse(activity.checkPlayAllowed());

        // After an ad the limit is the remote playCount, 6, so exactly one more play from 5 is
        // allowed.
        PreferenceUtil.putBoolean("getAd", true);
        BFYConfig.setOtherParamsForKey("playCount", "6");
        assertTrue("after an ad the limit is the remote playCount", activity.isPlayGranted());
        assertTrue(activity.checkPlayAllowed());
        assertFalse(activity.checkPlayAllowed());

        // Pro allows play without touching the count, which stays at 6.
        PreferenceUtil.putBoolean("isPro", true);
        assertTrue(activity.isPlayGranted());
        assertTrue(activity.checkPlayAllowed());
        assertEquals("Pro plays are not counted", 6, PreferenceUtil.getInt("playCount", 0));
    }
}
