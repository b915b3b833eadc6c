/*
 * Drives a metronome screen. The beat pattern is stored as HistoryInfo rows, each a "num" position
 * string plus a tone, and drawn as two index-aligned rows of icons. A bound ProfessionService
 * plays the pattern, and its onStarted, onStopped and onTick callbacks update those icons, the
 * timer and the full-screen panel. The tempo lives in the "professionDegree" preference and is
 * changed through a horizontal picker, a seek bar or step buttons; the picker's 221 positions
 * stand for BPM 30 to 250. Starts pass checkPlayAllowed, which counts plays under the free limit,
 * and blocked starts or edits open dialogs leading to a purchase or rewarded ad, with payAction
 * and pendingBeat carrying the blocked action so it can finish afterwards. A custom notification,
 * built only once the service connects, mirrors playback through the codes of updateNotification,
 * while phone-call interruptions, the camera torch and vibration on stressed beats are handled
 * here as well.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vr9.cv62.tvl.View.BitmapScrollPicker;
import com.vr9.cv62.tvl.View.IndicatorSeekBar;
import com.vr9.cv62.tvl.View.LoopViewPager;
import com.vr9.cv62.tvl.View.ScrollPickerView;
import com.vr9.cv62.tvl.View.WheelPicker;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.ProBean;
import com.vr9.cv62.tvl.service.ProfessionService;
import com.vr9.cv62.tvl.utils.NotificationBroadcastReceiver;

import metronome.app.core.shared.adapter.HomeTopAdapter;
import metronome.app.core.shared.adapter.ProPagerAdapter;
import metronome.app.core.shared.helper.LoadingDialog;
import metronome.app.core.shared.helper.LoadingDialogUtil;
import metronome.app.core.shared.helper.PhoneCallListener;
import metronome.app.core.shared.util.CommonUtil;
import metronome.app.core.shared.util.PermissionCallback;
import metronome.app.core.shared.util.PermissionDialogUtil;
import metronome.app.core.shared.util.PreferenceUtil;
import metronome.app.core.shared.util.ProfessionContent;
import metronome.app.core.shared.util.SizeUtil;
import metronome.app.core.shared.util.VibrateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Serves both as the ServiceConnection passed to bindService in onStart and as the service's
 * callback listener, so professionService stays null until onServiceConnected runs; most uses
 * therefore go through isServiceReady first.
 */
public class MainActivity extends BaseActivity implements ServiceConnection, ProfessionService.ServiceCallback {
    /**
     * Kept so the purchase-success dialog can close the purchase sheet when that sheet is still on
     * screen after a payment or restore.
     */
    public AnyLayer vipLayer;
    public long lastBackPressed;//上次按返回键时的时间
    @BindView(R.id.dragView)
    public ConstraintLayout dragView;
    @BindView(R.id.sliding_layout)
    public SlidingUpPanelLayout mLayout;
    /**
     * Time of the last accepted settings tap; a second tap within 500 ms of it is ignored so the
     * settings screen is not started twice on a quick double tap.
     */
    public long lastSettingClick = 0;
    /**
     * Wheel entries for the beat-count dialog, refilled with "1" to "16" by resetBeatLabels each
     * time that dialog binds; wheel position i stands for i + 1 beats.
     */
    public ArrayList<String> beatNames = new ArrayList<>();
    public ArrayList<String> beatLabels = new ArrayList<>();
    /**
     * In-memory copy of the HistoryInfo table, reloaded from LitePal before most reads; its size
     * is the beat count that picks the icon band in onTick and the "beats-N" labels.
     */
    public List<HistoryInfo> historyInfos;

    /**
     * Built once by initNotification and posted again by updateNotification after its RemoteViews
     * change; static, so it is shared by every instance of this activity.
     */
    public static Notification notification;

    public static NotificationManager notificationManager;

    /**
     * Read when timerRunnable runs, not when it is posted, so start paths can clear it just after
     * posting and the first tick still counts; while it is true a run neither counts nor
     * reschedules.
     */
    public boolean timerPaused = false;
    public int adStatus = 0;//广告加载状态 0:未完成,1:加载完成

    @BindView(R.id.tv_profession_prestissimo)
    public TextView tv_profession_prestissimo;

    //首页
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    @BindView(R.id.iv_flash)
    public ImageView iv_flash;
    @BindView(R.id.iv_shock)
    public ImageView iv_shock;
    @BindView(R.id.tv_beats)
    public TextView tv_beats;
    @BindView(R.id.ll_profession_beat)
    public LinearLayout ll_profession_beat;
    @BindView(R.id.iv_home_pro)
    public ImageView iv_home_pro;
    @BindView(R.id.iv_home_setting)
    public ImageView iv_home_setting;
    @BindView(R.id.iv_home_slide)
    public ImageView iv_home_slide;
    @BindView(R.id.iv_home_play)
    public ImageView iv_profession_play;
    @BindView(R.id.tv_bpm)
    public TextView tv_bpm;
    @BindView(R.id.picker_03_horizontal)
    public BitmapScrollPicker mPickerHorizontal;

    /**
     * Adapter for the top beat-count list; rebuildBeats moves its selection to the chosen
     * zero-based index before the rows are rebuilt.
     */
    public HomeTopAdapter topAdapter;
    /**
     * Large beat icons, index-aligned with pointViews and the beat rows; onTick indexes both with
     * the service's beat index.
     */
    public List<ImageView> beatViews = new ArrayList<>();
    /**
     * Small beat dots for the full-screen panel, kept in the same order as beatViews and the
     * HistoryInfo rows so one index reaches all three.
     */
    public List<ImageView> pointViews = new ArrayList<>();
    @BindView(R.id.rv_home_top_two)

    public RecyclerView rv_home_top_two;

    //计时器
    public int elapsedSeconds;
    //节拍器
    @BindView(R.id.iv_bpm_down)
    public ImageView iv_bpm_down;
    @BindView(R.id.iv_bpm_up)
    public ImageView iv_bpm_up;
    @BindView(R.id.seekbar)
    public IndicatorSeekBar seekbar;
    @BindView(R.id.ll_full_point)
    public LinearLayout ll_full_point;

    @BindView(R.id.iv_policy_tips)
    public ImageView iv_policy_tips;
    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;

    //全屏页面
    @BindView(R.id.tv_full_beats)
    public TextView tv_full_beats;
    @BindView(R.id.tv_full_bpm)
    public TextView tv_full_bpm;
    @BindView(R.id.tv_full_timer)
    public TextView tv_full_timer;
    @BindView(R.id.cls_setting)
    public ConstraintLayout cls_setting;
    @BindView(R.id.csl_pull_down)
    public ConstraintLayout csl_pull_down;
    @BindView(R.id.csl_guide_click)
    public ConstraintLayout csl_guide_click;
    @BindView(R.id.csl_beats)
    public ConstraintLayout csl_beats;
    @BindView(R.id.csl_seek_none)
    public ConstraintLayout csl_seek_none;
    @BindView(R.id.iv_full_beats)
    public ImageView iv_full_beats;
    @BindView(R.id.iv_full_shock)
    public ImageView iv_full_shock;
    @BindView(R.id.iv_full_flash)
    public ImageView iv_full_flash;
    //引导动画
    @BindView(R.id.iv_guide_one_finger)
    public ImageView iv_guide_one_finger;
    @BindView(R.id.iv_guide_two_finger)
    public ImageView iv_guide_two_finger;
    /**
     * Set in onServiceConnected and never set back to null in this class, so it may still hold the
     * service after unbinding; test serviceBound through isServiceReady before relying on it.
     */
    public ProfessionService professionService;
    /**
     * True from onServiceConnected until onServiceDisconnected; unbindService does not call
     * onServiceDisconnected, so it stays true after onDestroy unbinds.
     */
    public boolean serviceBound;
    /**
     * Zero-based index of the last beat, so the beat count is beatIndex + 1; the beats dialog sets
     * it as the wheel moves and rebuildBeats sets it from its argument.
     */
    public int beatIndex;//节拍index
    /**
     * Channel id used on Android 8 and later; the compat builder is given it on every version, and
     * older versions simply ignore it.
     */
    private static final String CHANNEL_ID = "1";
    /**
     * Stays null until initNotification runs after the service connects; updateNotification tests
     * it first and returns, so no notification code acts before that.
     */
    public RemoteViews notificationView;
    /**
     * One id for every notify call, so each update replaces the single playback notification
     * instead of stacking new ones.
     */
    private static final int NOTIFY_ID = 1;

    public IntentFilter receiverFilter;
    public BroadcastReceiver actionReceiver;
    /**
     * The receiver is registered with this manager in initView and removed in onDestroy; only
     * broadcasts sent through LocalBroadcastManager inside this app reach it.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Action strings put on the notification buttons by createActionIntent and compared with the
     * "action" extra of local broadcasts in initView, which maps them to codes 2, 1 and -1.
     */
    private static final String NOTIFICATION_START = "notification_start";
    private static final String NOTIFICATION_STOP = "notification_pause";
    private static final String NOTIFICATION_EXIT = "notification_close";

    /**
     * Set when a phone call stops playback; onResume restarts playback once and clears it, and
     * each new call state clears it first, so only the latest interruption can trigger a restart.
     */
    public boolean resumePending = false;
    /**
     * Created and started at the end of initView; its listener is what pauses playback and sets
     * resumePending.
     */
    public PhoneCallListener interruptHelper;

    /**
     * Builds the broadcast PendingIntent for one notification button. All buttons share request
     * code 0, yet each action string still yields a separate PendingIntent because the intent
     * action is part of the match; FLAG_ONE_SHOT lets each fire once, which is why
     * updateNotification attaches fresh intents every time it runs.
     */
    public final PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Created during construction on the main thread, so beatRunnable runs on the main looper and
     * may touch views directly.
     */
    public Handler beatHandler = new Handler();
    /**
     * Pulses the full-screen beat image, then posts itself again after "professionInterval"
     * milliseconds (1000 by default), so it loops until removeCallbacks is called; start paths
     * post it once and stop paths remove it, and posting it twice would run two loops.
     */
    public Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            {
                //节拍跳动动画
                playBeatsAnimation();

                //节拍时间
                beatHandler.postDelayed(this, PreferenceUtil.getLong("professionInterval", 1000L));
            }
        }
    };

    /**
     * Scales iv_full_beats from 1.0 to 1.1 about its centre over 500 ms; each call builds a new
     * AnimationSet, and startAnimation replaces any pulse still running on that view.
     */
    public final void playBeatsAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        //放大缩小x/y,pivotX/pivotY X/Y的对齐方式
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画时长
        scaleAnimation.setDuration(500);

        //重复次数
        scaleAnimation.setRepeatCount(0);

        //RESTART    循环模式，当repeatCount大于0，或为INFINITE时得到的效果
        //REVERSE    镜像的效果
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        // The decelerate interpolator makes the growth fast at first and slow at the end, so the
        // pulse reads as a hit on the beat.
        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
        scaleAnimation.setInterpolator(interpolator);
        animationSet.addAnimation(scaleAnimation);
        iv_full_beats.startAnimation(animationSet);
    }

    /**
     * Refreshes the policy badge, restores the play count lowered when a call interrupted
     * playback, and resumes playback that the call stopped. The badge is hidden while a newer
     * version is known; otherwise it shows while the stored "PrivacyPolicy" value differs from the
     * remote one.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (App.hasNewVersion) {
            iv_policy_tips.setVisibility(View.INVISIBLE);
        } else {
            if (!PreferenceUtil.getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
                iv_policy_tips.setVisibility(View.VISIBLE);
            } else {
                iv_policy_tips.setVisibility(View.INVISIBLE);
            }
        }

        // 电话挂断后的处理
        if (PreferenceUtil.getBoolean("isPhoneGdPlay", false)) {
            // 重新计数播放次数（因为之前被扣除了）
            PreferenceUtil.putInt("playCount", PreferenceUtil.getInt("playCount", 0) + 1);
            // Clearing the flag keeps later resumes from raising the count again. Worked: a free
            // user at playCount 3 takes a call, the call listener lowers it to 2, and this resume
            // brings it back to 3 before playback restarts.
            PreferenceUtil.putBoolean("isPhoneGdPlay", false);
        }

        // Restarts without checkPlayAllowed, so an interrupted play is not counted a second time;
        // the timer goes on from elapsedSeconds because the call listener stopped it without
        // resetting.
        if (resumePending) {
            resumePending = false;
            // Called without isServiceReady; resumePending is only set by the call listener after
            // it has reached this same service.
            professionService.start();
            timerHandler.post(timerRunnable);
            beatHandler.post(beatRunnable);
            timerPaused = false;
            updateNotification(2);
        }
    }

    /**
     * Notify code for the call-paused state; it must stay different from -1, 0, 1, 2 and 3, the
     * other codes that updateNotification handles.
     */
    public final static int NOTIFICATION_START_INT = 88;

    /**
     * Called by the service when playback starts; storing "profession_play" lets initView restore
     * the pause icon and lets onServiceConnected compare the flag with the service later.
     */
    @Override
    public void onStarted() {
        PreferenceUtil.putBoolean("profession_play", true);
        iv_profession_play.setImageResource(R.mipmap.icon_home_pause);
    }

    /**
     * Called by the service when playback stops; unlike onStarted it tolerates a null play icon
     * before changing the image.
     */
    @Override
    public void onStopped() {
        PreferenceUtil.putBoolean("profession_play", false);
        if (iv_profession_play != null) {
            iv_profession_play.setImageResource(R.mipmap.icon_play);
        }
    }

    @Override
    public void onBpmChanged(int bpm) {

    }

    //全屏状态更新
    @Override
    public void onTick(int tone, int imageViewIndex) {
        // Called by the service for each beat with the beat's tone and row index. Every branch
        // checks the index against both view lists before use, so a tick for a row that a rebuild
        // has removed is ignored.
        Log.e("1908", "tone: " + tone + " , index: " + imageViewIndex);
        // Tone 2 is a stressed beat, 1 a secondary beat, and anything else a silent beat.
        // Each branch highlights the point and the beat icon at imageViewIndex, then posts a reset
        // back to the normal icon.
        if (tone == 2) {  //强
            if (imageViewIndex >= beatViews.size())
                return;
            if (beatViews.get(imageViewIndex) == null) {
                return;
            }
            if (imageViewIndex >= pointViews.size()) {
                return;
            }
            // 数量与节拍不一致时保护
            if (pointViews.get(imageViewIndex) == null)
                return;

            // Torch pulse on stressed beats only: a worker thread turns the torch on, sleeps 40 ms
            // (10 ms below Lollipop) and turns it off, so this callback does not wait; camera
            // errors are caught inside turnOnFlash and turnOffFlash.
            if (PreferenceUtil.getBoolean("professionFlash", false)) {//闪烁
                try {
                    // A new thread is started for every stressed beat; nothing joins it, and it
                    // ends once the torch is switched off again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {//子线程里面
                            turnOnFlash();
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Thread.sleep(40);
                                } else {
                                    Thread.sleep(10);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            turnOffFlash();
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Vibration is also tied to stressed beats only, 400 ms each, and is controlled by the
            // "shock" preference that the iv_shock button toggles.
            if (PreferenceUtil.getBoolean("shock", false)) {//震动
                VibrateUtil.vibrate(400L);
            }


            pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_stress_select);

            // The icon band follows the beat count: 1 to 4 beats use the plain icons, 5 to 8
            // "_two", 9 to 12 "_three", and any other count, including 0 and more than 12,
            // "_four". Example: 6 beats highlights with icon_stress_highlight_two.
            if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_highlight);
            } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_highlight_two);
            } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_highlight_three);
            } else {
                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_highlight_four);
            }

            //全屏模式下的主节拍
            if (iv_full_beats != null) {
                // The full-screen panel shows a single image whose picture names the kind of the
                // current beat, so it changes on every tick rather than per row.
                iv_full_beats.setVisibility(View.VISIBLE);
                iv_full_beats.setImageResource(R.mipmap.icon_full_stress);
            }
            // With a single row every tick hits the same index, so a reset one interval later
            // would coincide with the next highlight; 300 ms ends it earlier. With more rows the
            // highlight stays for one beat interval.
            if (historyInfos.size() == 1) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (imageViewIndex >= beatViews.size())
                            return;
                        if (beatViews.get(imageViewIndex) == null) {
                            return;
                        }
                        if (imageViewIndex >= pointViews.size()) {
                            return;
                        }
                        if (pointViews.get(imageViewIndex) == null)
                            return;
                        pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_stress_normal);
                        if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal);
                        } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_two);
                        } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_three);
                        } else {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_four);
                        }
                    }
                }, 300);
            } else {
                // The delayed reset reads historyInfos.size() again when it runs, so if the
                // pattern was rebuilt in between it picks the normal icon from the band of the new
                // count.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (imageViewIndex >= beatViews.size())
                            return;
                        if (beatViews.get(imageViewIndex) == null) {
                            return;
                        }
                        if (imageViewIndex >= pointViews.size()) {
                            return;
                        }
                        if (pointViews.get(imageViewIndex) == null)
                            return;
                        pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_stress_normal);
                        if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal);
                        } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_two);
                        } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_three);
                        } else {
                            beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_stress_normal_four);
                        }
                    }
                }, PreferenceUtil.getLong("professionInterval", 1000L));
            }


        } else {
            // Secondary beats follow the stressed path, swapping the "bass" icons in, but never
            // trigger the torch or vibration.
            if (tone == 1) {  //次
                if (imageViewIndex >= beatViews.size())
                    return;
                if (imageViewIndex >= pointViews.size()) {
                    return;
                }
                pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_bass_select);

                if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_highlight);
                } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_highlight_two);
                } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_highlight_three);
                } else {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_highlight_four);
                }

                //全屏模式下的弱节拍
                if (iv_full_beats != null) {
                    iv_full_beats.setVisibility(View.VISIBLE);
                    iv_full_beats.setImageResource(R.mipmap.icon_full_bass);
                }

                // Same timing rule as the stressed branch: 300 ms for a single row, otherwise one
                // beat interval read from "professionInterval".
                if (historyInfos.size() == 1) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (imageViewIndex >= beatViews.size())
                                return;
                            if (beatViews.get(imageViewIndex) == null) {
                                return;
                            }
                            if (imageViewIndex >= pointViews.size()) {
                                return;
                            }
                            if (pointViews.get(imageViewIndex) == null)
                                return;
                            pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_bass_normal);

                            if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal);
                            } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_two);
                            } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_three);
                            } else {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_four);
                            }
                        }
                    }, 300);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (imageViewIndex >= beatViews.size())
                                return;
                            if (beatViews.get(imageViewIndex) == null) {
                                return;
                            }
                            if (imageViewIndex >= pointViews.size()) {
                                return;
                            }
                            if (pointViews.get(imageViewIndex) == null)
                                return;
                            pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_bass_normal);
                            if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal);
                            } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_two);
                            } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_three);
                            } else {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_bass_normal_four);
                            }
                        }
                    }, PreferenceUtil.getLong("professionInterval", 1000L));
                }
            } else {//无
                // Silent beats still light their row and the full-screen image, so the position in
                // the pattern stays visible on beats that make no tone.
                if (imageViewIndex >= beatViews.size())
                    return;
                if (imageViewIndex >= pointViews.size()) {
                    return;
                }
                pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_none_select);

                if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_highlight);
                } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_highlight_two);
                } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_highlight_three);
                } else {
                    beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_highlight_four);
                }

                //全屏模式下的无声节拍
                if (iv_full_beats != null) {
                    iv_full_beats.setVisibility(View.VISIBLE);
                    iv_full_beats.setImageResource(R.mipmap.icon_full_none);
                }

                // The reset checks the index again because a rebuild can clear beatViews and
                // pointViews during the delay.
                if (historyInfos.size() == 1) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (imageViewIndex >= beatViews.size())
                                return;
                            if (beatViews.get(imageViewIndex) == null) {
                                return;
                            }
                            if (imageViewIndex >= pointViews.size()) {
                                return;
                            }
                            if (pointViews.get(imageViewIndex) == null)
                                return;
                            pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_none_normal);

                            if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal);
                            } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_two);
                            } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_three);
                            } else {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_four);
                            }
                        }
                    }, 300);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (imageViewIndex >= beatViews.size())
                                return;
                            if (beatViews.get(imageViewIndex) == null) {
                                return;
                            }
                            if (imageViewIndex >= pointViews.size()) {
                                return;
                            }
                            if (pointViews.get(imageViewIndex) == null)
                                return;
                            pointViews.get(imageViewIndex).setImageResource(R.drawable.bg_none_normal);
                            if (historyInfos.size() > 0 && historyInfos.size() <= 4) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal);
                            } else if (historyInfos.size() > 4 && historyInfos.size() <= 8) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_two);
                            } else if (historyInfos.size() > 8 && historyInfos.size() <= 12) {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_three);
                            } else {
                                beatViews.get(imageViewIndex).setImageResource(R.mipmap.icon_none_normal_four);
                            }
                        }
                    }, PreferenceUtil.getLong("professionInterval", 1000L));
                }
            }
        }

    }

    // 按切换前的音调显示切换后的图标：3→强,2→次,其他→无
    public final void updateBeatIcons(int level, int oldTone, ImageView beatView, ImageView pointView) {
        // 圆点的图标
        if (oldTone == 3) {
            // level is the beat count minus one; for example, 10 beats gives 9, the "_three" icons.
            pointView.setImageResource(R.drawable.bg_stress_normal);
        } else if (oldTone == 2) {
            pointView.setImageResource(R.drawable.bg_bass_normal);
        } else {
            pointView.setImageResource(R.drawable.bg_none_normal);
        }

        // 节拍大图标
        if (level >= 0 && level <= 3) {
            // Bands use level = count minus one: 0 to 3, 4 to 7, 8 to 11 and above, which are the
            // onTick bands shifted by one. Worked: old tone 1 on an 8-beat pattern (level 7) draws
            // icon_none_normal_two, the icon of tone 3 it becomes.
            if (oldTone == 3) {
                beatView.setImageResource(R.mipmap.icon_stress_normal);
            } else if (oldTone == 2) {
                beatView.setImageResource(R.mipmap.icon_bass_normal);
            } else {
                beatView.setImageResource(R.mipmap.icon_none_normal);
            }
        } else if (level >= 4 && level <= 7) {
            if (oldTone == 3) {
                beatView.setImageResource(R.mipmap.icon_stress_normal_two);
            } else if (oldTone == 2) {
                beatView.setImageResource(R.mipmap.icon_bass_normal_two);
            } else {
                beatView.setImageResource(R.mipmap.icon_none_normal_two);
            }
        } else if (level >= 8 && level <= 11) {
            if (oldTone == 3) {
                beatView.setImageResource(R.mipmap.icon_stress_normal_three);
            } else if (oldTone == 2) {
                beatView.setImageResource(R.mipmap.icon_bass_normal_three);
            } else {
                beatView.setImageResource(R.mipmap.icon_none_normal_three);
            }
        } else {
            if (oldTone == 3) {
                beatView.setImageResource(R.mipmap.icon_stress_normal_four);
            } else if (oldTone == 2) {
                beatView.setImageResource(R.mipmap.icon_bass_normal_four);
            } else {
                beatView.setImageResource(R.mipmap.icon_none_normal_four);
            }
        }
    }

    /**
     * beatCount here is the beat count itself, not count − 1. beatView gets the 180 dp layout.
     * setMargins takes pixels, so only the height is
     * converted from dp. For example, 10 beats uses 10 px point margins, 5 px beat margins and a
     * 10 px starting width.
     */
    public final void updateLayoutParams(int beatCount, ImageView beatView, ImageView pointView) {
        // Bands by count are 1–4, 5–8, 9–12 and above 12, with point margins shrinking 20, 15, 10,
        // 5 px and beat margins 20, 10, 5, 3 px, so more icons fit in one row; weight 1 shares the
        // row equally. Example: 3 beats gives 20 px on both sides of each icon.
        LinearLayout.LayoutParams pointParams;
        LinearLayout.LayoutParams beatParams;

        // A count of zero or below also falls in this first band, so it never throws on an empty
        // pattern.
        if (beatCount <= 4) {
            pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pointParams.setMargins(20, 0, 20, 0);
            pointParams.weight = 1;
            pointView.setLayoutParams(pointParams);

            beatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            beatParams.setMargins(20, 0, 20, 0);
            beatParams.height = (int) SizeUtil.dpToPx(180f);
            beatParams.weight = 1;
        } else if (beatCount > 4 && beatCount <= 8) {
            pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pointParams.setMargins(15, 0, 15, 0);
            pointParams.weight = 1;
            pointView.setLayoutParams(pointParams);

            beatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            beatParams.setMargins(10, 0, 10, 0);
            beatParams.height = (int) SizeUtil.dpToPx(180f);
            beatParams.weight = 1;
        } else if (beatCount > 8 && beatCount <= 12) {
            pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pointParams.setMargins(10, 0, 10, 0);
            pointParams.weight = 1;
            pointView.setLayoutParams(pointParams);

            beatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            beatParams.setMargins(5, 0, 5, 0);
            beatParams.height = (int) SizeUtil.dpToPx(180f);
            beatParams.width = 10;
            beatParams.weight = 1;
        } else {
            pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pointParams.setMargins(5, 0, 5, 0);
            pointParams.weight = 1;
            pointView.setLayoutParams(pointParams);

            beatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            beatParams.setMargins(3, 0, 3, 0);
            beatParams.height = (int) SizeUtil.dpToPx(180f);
            beatParams.weight = 1;
            Log.e("imagewView", beatParams.height + "");
        }

        // Applied once after the branches, so beatView always gets the params of its band;
        // pointView's params are already set inside each branch.
        beatView.setLayoutParams(beatParams);
    }

    public Handler timerHandler = new Handler();
    /**
     * Ticks once per second: adds a second, writes it to both timer labels in the normal colour,
     * reposts itself and sends code 0 so the notification shows the same time.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // When the flag is true the chain ends here, and only a new post from a start path
            // restarts it.
            if (!timerPaused) {
                elapsedSeconds++;
                tv_timer.setText(CommonUtil.formatTime(elapsedSeconds));
                tv_full_timer.setText(CommonUtil.formatTime(elapsedSeconds));
                tv_timer.setTextColor(getResources().getColor(R.color.text_normal));
                tv_full_timer.setTextColor(getResources().getColor(R.color.text_normal));
                timerHandler.postDelayed(this, 1000);
                // Code 0 only rewrites the notification time, so this per-second call never starts
                // or stops playback.
                updateNotification(0);
            }
        }
    };

    /**
     * Sets up the screen in order: version flag, tempo picker, press effects, first-run guide,
     * beat rows from the database, local receiver, panel listener, call listener, seek bar, order
     * check, push prompt and ad. Beat rows are built before the beat labels read
     * historyInfos.size(), and the seed branch saves four rows when the table is empty.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        //禁止左滑手势返回
        getSwipeBackLayout().setEnableGesture(false);
        // Integer.parseInt throws NumberFormatException if either version string is not a whole
        // number; the result is kept in App.hasNewVersion, which onResume reads again.
        if (Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            App.hasNewVersion = true;
        } else {
            App.hasNewVersion = false;
        }

        //版本更新UI引导
        if (App.hasNewVersion) {
            showNewUpdateBadge();
        }

        // The picker gets 221 copies of one tick bitmap, one per BPM from 30 to 250, each decoded
        // separately from the resource.
        CopyOnWriteArrayList<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 221; i++) {
            bitmaps.add(BitmapFactory.decodeResource(getResources(), R.mipmap.item_length));
        }
        Log.e("asda", "22");
        mPickerHorizontal.setData(bitmaps);

        tv_bpm.setText("BPM " + PreferenceUtil.getInt("professionDegree", 60));
        // Picker positions are BPM − 30, so the default 60 selects position 30 and 250 selects the
        // last position, 220.
        mPickerHorizontal.setSelectedPosition(PreferenceUtil.getInt("professionDegree", 60) - 30);
        mPickerHorizontal.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {

            @Override
            public void onSelected(ScrollPickerView view, int position) {
                //选择停止
                Log.e("1902", "onSelected: " + position);
                // The listener can fire after the bound views are gone; returning early avoids
                // touching a null picker.
                if (mPickerHorizontal == null) {
                    return;
                }
                // A committed selection updates both BPM labels, the preference, the tempo name
                // and the service; worked: position 90 means BPM 120, shown as "Allegro".
                tv_full_bpm.setText("BPM·" + (position + 30));
                PreferenceUtil.putInt("professionDegree", position + 30);
                tv_profession_prestissimo.setText(tempoNameForBpm(position + 30));
                tv_bpm.setText("BPM " + (position + 30));
                if (professionService != null) {
                    professionService.setBpm(position + 30);
                }
                // Code 3 refreshes the notification's "BPM·… / Beats-…" line from the preference
                // just written.
                updateNotification(3);
            }


            @Override
            public void onScrollSelect(int position) {
                //滚动中
                Log.e("1902", "onScrollSelect: " + position);
                // While the picker scrolls only tv_bpm previews the value; nothing is stored or
                // sent to the service until onSelected, and positions of 500 or more are not
                // shown.
                if (position < 500) {
                    if (tv_bpm != null) {
                        tv_bpm.setText("BPM " + (position + 30));
                    }
                }
            }
        });

        // Reused by showLoading and dismissLoading while a rewarded ad loads.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(MainActivity.this, "loading...");
        addPressScaleEffect(iv_profession_play);
        addPressScaleEffect(iv_flash);
        addPressScaleEffect(iv_shock);
        addPressScaleEffect(csl_beats);
        addPressScaleEffect(iv_home_setting);
        addPressScaleEffect(iv_home_pro);
        addPressScaleEffect(iv_bpm_down);
        addPressScaleEffect(iv_bpm_up);
        addPressScaleEffect(iv_home_slide);

        // First run only: resets the tempo to 60, sets "backstage_play" so onDestroy leaves
        // playback alone, and shows the guide overlay with both finger animations. "isGuideShow"
        // is only stored by the second guide button, so leaving before it brings the guide back
        // next launch.
        if (!PreferenceUtil.getBoolean("isGuideShow", false)) {
            PreferenceUtil.putInt("professionDegree", 60);
            PreferenceUtil.putBoolean("backstage_play", true);
            csl_guide_click.setVisibility(View.VISIBLE);
            playGuideOneAnimation();
            playGuideTwoAnimation();
        }


        // Built before the beat rows so the list can be scrolled to the stored count just below.
        topAdapter = new HomeTopAdapter(MainActivity.this);
        rv_home_top_two.setAdapter(topAdapter);

        int beatCount = LitePal.findAll(HistoryInfo.class).size();
        // With more than three stored beats the list scrolls to count − 4; worked: 6 beats scrolls
        // to position 2.
        if (beatCount > 3) {
            rv_home_top_two.scrollToPosition(beatCount - 4);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(ProfessionContent.MAIN_ACTION);

        // Maps the "action" extra of MAIN_ACTION local broadcasts onto updateNotification: the
        // pause string gives code 1 (stop and reset), close gives -1 (stop and remove) and start
        // gives 2 (checked start). A missing or unknown action is ignored.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                if (action != null) {
                    Log.e("2002", "homeOnReceive: " + action);
                    if (NOTIFICATION_STOP.equals(action)) {
                        updateNotification(1);
                    } else if (NOTIFICATION_EXIT.equals(action)) {
                        updateNotification(-1);
                    } else if (NOTIFICATION_START.equals(action)) {
                        updateNotification(2);
                    }
                }
            }
        };

        // Registered here and unregistered in onDestroy; registering twice on the same instance
        // would deliver each broadcast twice.
        localBroadcastManager.registerReceiver(actionReceiver, receiverFilter);

        // 初始化历史记录
        historyInfos = LitePal.findAll(HistoryInfo.class);
        // An empty table is seeded with four beats: beat 0 stressed (tone 2), the others secondary
        // (tone 1), with num "0" to "3".
        if (historyInfos.size() == 0) {
            // Seeds four beats with matching view pairs, row 0 stressed and rows 1 to 3 secondary;
            // num "0" to "3" equals the list index, which the "num=?" updates in the click
            // listeners depend on.
            for (int i = 0; i < 4; i++) {
                // The new dot gets the same 20 px margins that updateLayoutParams uses for up to
                // four beats, so seeded rows look like rebuilt ones.
                ImageView pointView = new ImageView(this);
                pointView.setImageResource(i == 0 ? R.drawable.bg_stress_normal : R.drawable.bg_bass_normal);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pointParams.setMargins(20, 0, 20, 0);
                pointParams.weight = 1;
                pointView.setLayoutParams(pointParams);
                pointViews.add(pointView);
                ll_full_point.addView(pointView);

                // The large icon gets the 180 dp height converted to pixels, as in
                // updateLayoutParams.
                ImageView beatView = new ImageView(this);
                beatView.setImageResource(i == 0 ? R.mipmap.icon_stress_normal : R.mipmap.icon_bass_normal);
                LinearLayout.LayoutParams beatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                beatParams.setMargins(20, 0, 20, 0);
                beatParams.height = (int) SizeUtil.dpToPx(180f);
                beatParams.weight = 1;
                beatView.setLayoutParams(beatParams);
                beatViews.add(beatView);
                ll_profession_beat.addView(beatView);

                HistoryInfo historyInfo = new HistoryInfo();
                if (i == 0) {
                    historyInfo.setTone(2);
                } else {
                    historyInfo.setTone(1);
                }
                historyInfo.setNum(i + "");
                // save() inserts the row into the table; the same object is added to historyInfos
                // so the list matches the database without another query.
                historyInfo.save();
                historyInfos.add(historyInfo);

                // The index is captured for the listener below, which finds its row by num rather
                // than by the view's position.
                int finalI = i; // Effectively final
                // Cycles this beat's tone 2 → 1 → 3 → 2. For free-limited users it refuses while
                // playing and opens the pause dialog instead. After the row is written the whole
                // table goes to the service, so the next tick uses the new tone.
                beatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击节拍图标切换：强→弱→无→强
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            // Under the free limit, tone edits are refused while playing.
                            // startPayment logs mode_StressPro. Action 0 means nothing is resumed
                            // after a purchase.
                            if (isServiceReady() && professionService.isPlaying()) {
                                mode = mode_StressPro;
                                showPauseDialog(0);
                                return;
                            }
                        }

                        // Reloads the table so the tone read below is the stored one, not a value
                        // kept from earlier in the list.
                        historyInfos = LitePal.findAll(HistoryInfo.class);

                        Log.e("1909", "imageViewIndex: " + finalI);
                        // updateBeatIcons takes the tone from before the change and draws the icon
                        // for the tone it is about to become. It must therefore run with the old
                        // value read here, before updateAll writes the new one.
                        updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                        HistoryInfo newHistoryInfo = new HistoryInfo();
                        newHistoryInfo.setNum(finalI + "");
                        // Worked: tone 2 becomes 1, 1 becomes 3 and 3 becomes 2, which is the
                        // mapping updateBeatIcons just drew from the old tone.
                        newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                        // Writes to every row whose num equals this index; with one row per num
                        // that is exactly this beat.
                        newHistoryInfo.updateAll("num=?", finalI + "");

                        // Without a bound service only the database changes; the start paths send
                        // the stored tones again before starting.
                        if (isServiceReady()) {
                            professionService.setTones(LitePal.findAll(HistoryInfo.class));
                        }
                    }
                });
            }
        } else {
            // Existing rows: one view pair per stored row, its icons drawn from the stored tone in
            // the band of the current count.
            for (int i = 0; i < historyInfos.size(); i++) {
                ImageView beatView = new ImageView(this);
                ImageView pointView = new ImageView(this);
                // The icon helper gets size − 1 and the
                // layout helper gets size, so both land in the same band. For example, 6 beats
                // gives level 5 (the "_two" icons) and count 6 (the 5–8 margins).
                updateBeatIconsForLevel(historyInfos.size() - 1, historyInfos.get(i).getTone(), beatView, pointView);
                updateLayoutParams(historyInfos.size(), beatView, pointView);

                // Adding to both lists and both layouts in the same order keeps beatViews,
                // pointViews and the rows aligned by index.
                beatViews.add(beatView);
                pointViews.add(pointView);
                ll_full_point.addView(pointView);

                ll_profession_beat.addView(beatView);

                // Captured index used by the listener to find its row by num, as in the seeded
                // branch.
                int finalI = i; // Effectively final
                beatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击节拍图标切换：强→弱→无→强
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            // Same restriction as the seeded rows: with the free limit active,
                            // tone edits are refused while the service plays.
                            if (isServiceReady() && professionService.isPlaying()) {
                                mode = mode_StressPro;
                                showPauseDialog(0);
                                return;
                            }
                        }

                        Log.e("1909", "imageViewIndex: " + finalI);
                        historyInfos = LitePal.findAll(HistoryInfo.class);
                        updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                        HistoryInfo newHistoryInfo = new HistoryInfo();
                        newHistoryInfo.setNum(finalI + "");
                        newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                        newHistoryInfo.updateAll("num=?", finalI + "");

                        if (isServiceReady()) {
                            professionService.setTones(LitePal.findAll(HistoryInfo.class));
                        }
                    }
                });
            }
        }

        // Restores the pause icon when the saved flag says playback is on, and for free-limited
        // users also shows csl_seek_none, whose tap opens the pause dialog with mode_BpmPro.
        if (PreferenceUtil.getBoolean("profession_play", false)) {
            iv_profession_play.setImageResource(R.mipmap.icon_home_pause);
            if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                csl_seek_none.setVisibility(View.VISIBLE);
            }
        }

        // The label is written from the rows just built, so it matches the number of views on
        // screen.
        String beats = "beats-" + historyInfos.size();
        tv_beats.setText(beats);


        //上拉
        dragView.setAlpha(0f);
        // The panel listener cross-fades the two layers: dragView alpha equals the slide offset
        // and cls_setting alpha is 1 minus it, so halfway both are 0.5.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.e("1904", "onPanelStateChanged " + newState.toString());
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("1904", "onPanelSlide, offset " + slideOffset);
                dragView.setAlpha(slideOffset);
                cls_setting.setAlpha(1 - slideOffset);

                // Only a fully expanded panel (offset exactly 1.0) starts playback, through the
                // same checked path as the play button; any smaller offset shows the settings
                // again. checkPlayAllowed returns true without counting while already playing, so
                // repeated full offsets use no extra plays.
                if (slideOffset == 1.0f) {
                    cls_setting.setVisibility(View.GONE);
                    //上滑至最顶部，即刻开始播放
                    if (checkPlayAllowed()) {
                        // Sends the stored tones before starting so the service plays the pattern
                        // as it is now in the database.
                        if (professionService != null) {
                            historyInfos = LitePal.findAll(HistoryInfo.class);
                            if (isServiceReady()) {
                                professionService.setTones(historyInfos);
                            }
                        }
                        if (isServiceReady()) {
                            // Starting only when idle keeps the timer and beat loops from being
                            // posted twice.
                            if (!professionService.isPlaying()) {
                                if (professionService != null) {
                                    professionService.setBpm(PreferenceUtil.getInt("professionDegree", 60));
                                }
                                professionService.start();
                                if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                                    csl_seek_none.setVisibility(View.VISIBLE);
                                }
                                timerHandler.post(timerRunnable);
                                beatHandler.post(beatRunnable);
                                timerPaused = false;
                                updateNotification(2);
                            }
                        }
                    } else {
                        // With the limit used up the data-error dialog opens with action 2, so a
                        // later reward or purchase can start playback directly.
                        showDataErrorDialog(2);
                    }
                } else {
                    // Settings reappear as soon as the panel leaves the fully expanded position.
                    cls_setting.setVisibility(View.VISIBLE);
                }
            }
        });

        // 电话监听
        interruptHelper = new PhoneCallListener(this);
        // For call states 2 and 3 it pauses playback, keeping elapsedSeconds so the timer
        // continues where it stopped; for free-limited users it also lowers playCount by one,
        // which onResume adds back before restarting.
        interruptHelper.setOnCallStateListener(new PhoneCallListener.OnCallStateListener() {
            @Override
            public void onCallStateChanged(int callState, String phoneNo) {
                if (callState == 3 || callState == 2) {
                    // Both markers are cleared first, so a call that finds playback already
                    // stopped cancels any earlier pending resume.
                    resumePending = false;
                    PreferenceUtil.putBoolean("isPhoneGdPlay", false);
                    if (professionService.isPlaying()) {
                        professionService.stop();
                        timerHandler.removeCallbacks(timerRunnable);
                        beatHandler.removeCallbacks(beatRunnable);
                        // Code 88 shows the kept time and a start button instead of resetting the
                        // notification as code 1 would.
                        updateNotification(NOTIFICATION_START_INT);
                        resumePending = true;
                        PreferenceUtil.putBoolean("isPhoneGdPlay", true);
                        // The decrement only happens under the free limit, while onResume adds one
                        // back whenever "isPhoneGdPlay" is set.
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            PreferenceUtil.putInt("playCount", PreferenceUtil.getInt("playCount", 0) - 1);
                        }
                    }
                }
            }
        });
        // Listening starts only after the listener is attached, so no call state can arrive
        // without a handler.
        interruptHelper.startListen();

        //更新首页显示
        tv_beats.setText("beats-" + historyInfos.size());
        // Both beat labels are written again from historyInfos after all rows exist, so the
        // full-screen panel matches the main screen.
        tv_full_beats.setText("beats-" + historyInfos.size());
        // Seek progress is written on the next line as BPM − 30, the same mapping as the picker
        // position.
        tv_full_bpm.setText("BPM·" + PreferenceUtil.getInt("professionDegree", 30));
        tv_profession_prestissimo.setText(tempoNameForBpm(PreferenceUtil.getInt("professionDegree", 30)));
        // Progress is BPM − 30; for example, 90 BPM gives progress 60.
        seekbar.setProgress(PreferenceUtil.getInt("professionDegree", 30) - 30);
        // Restores the vibration and torch toggles from "shock" and "professionFlash"; the small
        // full-screen indicators follow the same flags.
        if (PreferenceUtil.getBoolean("shock", false)) {
            iv_shock.setImageResource(R.mipmap.icon_shock_on);
            iv_full_shock.setVisibility(View.VISIBLE);
        } else {
            iv_shock.setImageResource(R.mipmap.icon_bg_shock);
            iv_full_shock.setVisibility(View.GONE);
        }
        if (PreferenceUtil.getBoolean("professionFlash", false)) {
            iv_flash.setImageResource(R.mipmap.icon_flash_on);
            iv_full_flash.setVisibility(View.VISIBLE);
        } else {
            iv_flash.setImageResource(R.mipmap.icon_bg_flash);
            iv_full_flash.setVisibility(View.GONE);
        }
        // Seek progress p means BPM p + 30. The step buttons only call setProgress, so they reach
        // the service through this listener when it reports programmatic changes as a standard
        // SeekBar does; tv_bpm is not touched here.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("2002", "progress: " + progress);
                // Updates the full-screen label, the stored tempo, the tempo name, the service and
                // the notification line together, so all five agree after any change.
                tv_full_bpm.setText("BPM·" + (progress + 30));
                PreferenceUtil.putInt("professionDegree", progress + 30);
                tv_profession_prestissimo.setText(tempoNameForBpm(progress + 30));

                if (professionService != null) {
                    professionService.setBpm(progress + 30);
                }
                updateNotification(3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Log.e("asda", "33");

        // 检查服务器订单
        PayUtil.checkOrderForHome(App.getInstance(), this, "YOUR_APP_ID", "YOUR_APP_SECRET", CommonUtil.getPayTitle(), CommonUtil.getPayContent(), BFYConfig.getOtherParamsForKey("money", "19"), true, new PayListener.GetPayResult() {
            // The order check uses the "money" price (default "19") and this success callback does
            // nothing here.
            @Override
            public void onSuccess() {

            }
        });

        //推送通知弹窗
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The push prompt is delayed 200 ms and only offered when
                // BFYMethod.isShowNotification is true; showPushDialog itself shows at most once.
                if (BFYMethod.isShowNotification(MainActivity.this)) {
                    showPushDialog();
                }
            }
        }, 200);

        //非pro时播放全屏广告,否则隐藏pro入口
        if (PreferenceUtil.getBoolean("isPro", false) || !CommonUtil.isAdEnabled()) {
            // Pro users, and builds with ads disabled, lose the pro entry; everyone else gets a
            // full-screen video ad each time initView runs.
            iv_home_pro.setVisibility(View.GONE);
        } else {
            // The ad callbacks are all empty, so closing or failing the ad changes nothing on this
            // screen.
            showFullScreenAd();
        }
    }

    public final void showFullScreenAd() {
        BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new FullScreenVideoAdCallback() {
            @Override
            public void OnClose() {

            }

            @Override
            public void error(boolean isError, String errorCode, int errorMessage) {

            }

            @Override
            public void onRewardSuccessShow() {

            }
        });
    }

    /**
     * Maps a BPM to an Italian tempo name; each range is open below and closed above. Worked: 40
     * gives "Grave", 41 "Lento", 120 "Allegro" and 178 "Prestissimo".
     */
    public final String tempoNameForBpm(int bpm) {
        // Any value of 30 or less skips the table and gets the slowest name.
        if (bpm > 30) {
            if (bpm > 30 && bpm <= 40) {
                return "Grave";
            } else if (bpm > 40 && bpm <= 45) {
                return "Lento";
            } else if (bpm > 45 && bpm <= 50) {
                return "Largo";
            } else if (bpm > 50 && bpm <= 55) {
                return "Larghetto";
            } else if (bpm > 55 && bpm <= 65) {
                return "Adagio";
            } else if (bpm > 65 && bpm <= 69) {
                return "Adagietto";
            } else if (bpm > 69 && bpm <= 72) {
                return "Andante moderato";
            } else if (bpm > 72 && bpm <= 77) {
                return "Andante";
            } else if (bpm > 77 && bpm <= 83) {
                return "Andantino";
            } else if (bpm > 83 && bpm <= 85) {
                return "Marcia moderato";
            } else if (bpm > 85 && bpm <= 97) {
                return "Moderato";
            } else if (bpm > 97 && bpm <= 109) {
                return "Allegretto";
            } else if (bpm > 109 && bpm <= 132) {
                return "Allegro";
            } else if (bpm > 132 && bpm <= 140) {
                return "Vivace";
            } else if (bpm > 140 && bpm <= 150) {
                return "Vivacissimo";
            } else if (bpm > 150 && bpm <= 167) {
                return "Allegrissimo";
            } else if (bpm > 167 && bpm <= 177) {
                return "Presto";
            } else if (bpm > 177 && bpm <= 500) {
                return "Prestissimo";
            }
            // Reached only for BPM above 500, which the picker and step buttons cannot produce.
            return "Grave";
        } else {
            return "Grave";
        }
    }

    /**
     * Shrinks the view to 80% within 50 ms on touch down and restores it on touch up; returning
     * false leaves the touch unconsumed, so the view's click handling still runs.
     */
    public final void addPressScaleEffect(final View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
                    break;
                case MotionEvent.ACTION_UP:
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                    return false; // 允许 onClick 继续处理
            }
            return false; // 不拦截，保留原生点击
        });
    }

    /**
     * Builds and posts the playback notification; it is called from onServiceConnected so the play
     * button can reflect isPlaying. If playback is not granted it shows the "done" text and the
     * default play icon with no click intent attached.
     */
    public final void initNotification() {
        //获取一个通知服务
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without a manager nothing is built and notificationView stays null, so every later
        // updateNotification returns at once.
        if (notificationManager == null) {
            return;
        }

        //创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has default importance but no sound and no vibration, so frequent
            // updates stay quiet; creating it again with the same id on a later bind is accepted
            // by the system.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "notification channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("notification description");
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Tapping the notification opens this activity; CLEAR_TOP removes any activities above an
        // existing instance instead of stacking a new one on them.
        Intent resultIntent = new Intent(this, MainActivity.class);//新建一个意图用来响应Notification的点击
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//新任务启动并清除栈中其上的Activity
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        // The custom layout becomes the big content view; later updates change this one
        // RemoteViews object and repost the same notification.
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_control);

        notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));
        // Reloads the rows so the line shows the stored count; with 60 BPM and four rows it reads
        // "BPM·60 / Beats-4".
        historyInfos = LitePal.findAll(HistoryInfo.class);
        notificationView.setTextViewText(R.id.tv_notify_beats, "BPM·" + PreferenceUtil.getInt("professionDegree", 30) + " / " + "Beats-" + (historyInfos.size()));
        if (!isPlayGranted()) {
            notificationView.setViewVisibility(R.id.tv_notify_beats, View.GONE);
            notificationView.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
            notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);
        } else {
            // If the service is not bound the play button keeps the layout's default image and
            // gets no click intent.
            if (isServiceReady()) {
                if (professionService.isPlaying()) {
                    notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                    notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_STOP));
                } else {
                    notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);

                    notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_START));
                }
            }
            notificationView.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
            notificationView.setViewVisibility(R.id.tv_notify_done, View.GONE);
        }
        // setOnlyAlertOnce keeps the once-per-second timer updates from alerting again after the
        // first post.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setAutoCancel(false)//设置通知被点击一次是否自动取消
                .setContentIntent(resultPendingIntent)//设置点击之后的意图
                .setWhen(System.currentTimeMillis())//设置通知时间
                .setOngoing(false)//true设置他为一个正在进行的通知
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})//设置震动
                .setDefaults(16)
                .setSound(null)
                .setCustomBigContentView(notificationView)
                .setSmallIcon(R.mipmap.ic_launcher_bring);
        notification = mBuilder.build();
        // Setting FLAG_ONGOING_EVENT after build makes the notification ongoing despite
        // setOngoing(false), so it cannot be swiped away; code -1 and onDestroy remove it with
        // cancelAll.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFY_ID, notification);
    }


    /**
     * Single entry point for notification changes and the actions started from it: 0 timer text, 1
     * stop and reset, 2 checked start, 3 BPM and beat text, 88 call pause, -1 stop and remove. It
     * first syncs the play button with the service, applies the code, reposts, and only then
     * handles -1.
     */
    public final void updateNotification(int notifyId) {
        // Returns until initNotification has run in onServiceConnected, so no code has any effect
        // before the service first connects.
        if (notificationView == null) {
            return;
        }
        // When playback is not granted the layout keeps whatever state was last set, such as the
        // "done" text.
        if (isPlayGranted()) {
            if (isServiceReady()) {
                if (professionService.isPlaying()) {
                    notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                    notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_STOP));
                } else {
                    notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);

                    notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_START));
                }
            }
            notificationView.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
            notificationView.setViewVisibility(R.id.tv_notify_done, View.GONE);
        }
        // The close button gets a fresh one-shot intent on every call, since a used one cannot
        // fire again.
        notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));

        // Code 0 writes the elapsed time, with one text colour while the count is zero and another
        // once it runs.
        if (notifyId == 0) {
            notificationView.setTextViewText(R.id.tv_notify_time, CommonUtil.formatTime(elapsedSeconds));

            if (elapsedSeconds == 0) {
                notificationView.setTextColor(R.id.tv_notify_time, 0xFF2F3B55);
            } else {
                notificationView.setTextColor(R.id.tv_notify_time, 0xFF3875FE);
            }
        } else if (notifyId == 1) {
            // Code 1 stops and resets only if the service is playing, but always returns the
            // notification to zero time and a start button.
            if (isServiceReady()) {
                if (professionService.isPlaying()) {
                    professionService.stop();
                    if (csl_seek_none != null) {
                        csl_seek_none.setVisibility(View.GONE);
                    }
                    timerHandler.removeCallbacks(timerRunnable);
                    beatHandler.removeCallbacks(beatRunnable);
                    elapsedSeconds = 0;
                    tv_timer.setText(CommonUtil.formatTime(0));
                    tv_timer.setTextColor(getResources().getColor(R.color.text_66));
                    tv_full_timer.setText(CommonUtil.formatTime(0));
                    tv_full_timer.setTextColor(getResources().getColor(R.color.text_66));

                }
            }
            notificationView.setTextViewText(R.id.tv_notify_time, CommonUtil.formatTime(0));
            notificationView.setTextColor(R.id.tv_notify_time, 0xFF2F3B55);
            notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
            notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_START));
            notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));
        } else if (notifyId == 2) {
            // Code 2 counts a play through checkPlayAllowed unless already playing; if refused,
            // the notification shows the "done" state and the data-error dialog opens with action
            // 0, so nothing resumes after a reward or purchase.
            if (checkPlayAllowed()) {
                if (professionService != null) {
                    historyInfos = LitePal.findAll(HistoryInfo.class);
                    if (isServiceReady()) {
                        professionService.setTones(historyInfos);
                    }
                }
                if (isServiceReady()) {
                    if (!professionService.isPlaying()) {
                        if (professionService != null) {
                            professionService.setBpm(PreferenceUtil.getInt("professionDegree", 60));
                        }
                        professionService.start();
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            if (csl_seek_none != null) {
                                csl_seek_none.setVisibility(View.VISIBLE);
                            }
                        }
                        timerHandler.post(timerRunnable);
                        beatHandler.post(beatRunnable);
                        timerPaused = false;
                    }
                }
                // The button is set to pause even when the service was already playing, since this
                // branch means playback is on.
                notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_STOP));
                notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));
            } else {
                notificationView.setViewVisibility(R.id.tv_notify_beats, View.GONE);
                notificationView.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);

                notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));
                showDataErrorDialog(0);
            }
        } else if (notifyId == 3) {
            // Code 3 reads the count again from the database because rebuild paths call it right
            // after saving their rows.
            historyInfos = LitePal.findAll(HistoryInfo.class);
            notificationView.setTextViewText(R.id.tv_notify_beats, "BPM·" + PreferenceUtil.getInt("professionDegree", 30) + " / " + "Beats-" + (historyInfos.size()));
        } else if (notifyId == NOTIFICATION_START_INT) {
            // Code 88, sent by the call listener, keeps the current time and offers start without
            // touching the service.
            Log.e("2003", "notification_start");
            notificationView.setTextViewText(R.id.tv_notify_time, CommonUtil.formatTime(elapsedSeconds));
            Log.e("a3q1", "a6");
            notificationView.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
            notificationView.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, NOTIFICATION_START));
            notificationView.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, NOTIFICATION_EXIT));
        }

        // Reposting the same id replaces the shown content; on failure the method returns here, so
        // the -1 stop below is skipped.
        try {
            notificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (notifyId) {
            // The stop runs after the last post; cancelAll then removes every notification this
            // app posted, not only NOTIFY_ID.
            case -1:

                if (isServiceReady()) {
                    if (professionService.isPlaying()) {
                        professionService.stop();
                        if (csl_seek_none != null) {
                            csl_seek_none.setVisibility(View.GONE);
                        }
                        timerHandler.removeCallbacks(timerRunnable);
                        beatHandler.removeCallbacks(beatRunnable);
                        elapsedSeconds = 0;
                        tv_timer.setText(CommonUtil.formatTime(0));
                        tv_timer.setTextColor(getResources().getColor(R.color.text_66));
                        tv_full_timer.setText(CommonUtil.formatTime(0));
                        tv_full_timer.setTextColor(getResources().getColor(R.color.text_66));

                    }
                }
                notificationManager.cancelAll();
                break;
        }
    }

    /**
     * Rebuilds the beat row for lastIndex + 1 beats, where lastIndex is a zero-based index. If
     * the free limit applies and playback is running, it only records lastIndex in pendingBeat and
     * opens the pause dialog with action 1. After a purchase, showVipDialog calls this again with
     * pendingBeat, and the isPro flag then lets it pass.
     */
    public void rebuildBeats(int lastIndex) {
        // isPro is read on every call, so after showVipDialog stores it the same call with
        // pendingBeat goes straight through.
        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
            if (isServiceReady() && professionService.isPlaying()) {
                mode = mode_Beats;
                pendingBeat = lastIndex;
                showPauseDialog(1);
                return;
            }
        }

        // The list selection moves first, so it shows the new count even though the rows are built
        // below.
        topAdapter.setSelectPosition(lastIndex);

        beatIndex = lastIndex;
        // Clears both layouts, both view lists and the in-memory rows, then reads the table before
        // deleting it; only allData.size() is used afterwards, so earlier tones are not carried
        // over.
        ll_profession_beat.removeAllViews();
        ll_full_point.removeAllViews();
        beatViews.clear();
        pointViews.clear();
        historyInfos.clear();

        List<HistoryInfo> allData = LitePal.findAll(HistoryInfo.class);

        LitePal.deleteAll(HistoryInfo.class);
        // When the new count (beatIndex + 1) exceeds the stored one, the stored count is rebuilt
        // with default tones and the missing beats are appended; otherwise the new count is built
        // from scratch. Worked: 4 stored, lastIndex 5 gives rows tones 2, 1, 1, 1, then two tone-1
        // rows numbered "4" and "5".
        if (beatIndex >= allData.size()) {
            for (int i = 0; i < allData.size(); i++) {
                ImageView pointView = new ImageView(MainActivity.this);
                ImageView beatView = new ImageView(MainActivity.this);

                // Row 0 is stressed and the others secondary, the same defaults the empty-table
                // seed uses.
                HistoryInfo historyInfo = new HistoryInfo();
                if (i == 0) {
                    historyInfo.setTone(2);
                    updateBeatIconsForLevel(beatIndex, 2, beatView, pointView);
                } else {
                    historyInfo.setTone(1);
                    updateBeatIconsForLevel(beatIndex, 1, beatView, pointView);
                }

                historyInfo.setNum(i + "");
                historyInfo.save();
                // Icons use level beatIndex and the layout uses count beatIndex + 1, which lands
                // both in the same band.
                updateLayoutParams(beatIndex + 1, beatView, pointView);

                beatViews.add(beatView);
                pointViews.add(pointView);

                ll_profession_beat.addView(beatView);
                ll_full_point.addView(pointView);
                historyInfos.add(historyInfo);

                // Captured index for the listener, which cycles the tone of the row whose num
                // equals it.
                int finalI = i; // Effectively final
                beatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            if (isServiceReady() && professionService.isPlaying()) {
                                mode = mode_StressPro;
                                showPauseDialog(0);
                                return;
                            }
                        }
                        historyInfos = LitePal.findAll(HistoryInfo.class);

                        Log.e("1909", "111: " + finalI);
                        // 更新图标显示
                        updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                        HistoryInfo newHistoryInfo = new HistoryInfo();
                        newHistoryInfo.setNum(finalI + "");
                        newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                        newHistoryInfo.updateAll("num=?", finalI + "");

                        if (isServiceReady()) {
                            professionService.setTones(DataSupport.findAll(HistoryInfo.class));
                        }
                    }
                });
            }

            // 添加缺失的节拍
            for (int i = 0; i < beatIndex + 1 - allData.size(); i++) {
                // Appended beats start as secondary, with the dot and large icon drawn for tone 1
                // in the band of the new count.
                ImageView pointView = new ImageView(MainActivity.this);
                pointView.setImageResource(R.drawable.bg_bass_normal);
                ImageView beatView = new ImageView(MainActivity.this);

                int iconRes;
                // Same bands as updateBeatIconsForLevel; worked: lastIndex 5 picks
                // icon_bass_normal_two.
                if (beatIndex >= 0 && beatIndex <= 3) {
                    iconRes = R.mipmap.icon_bass_normal;
                } else if (beatIndex >= 4 && beatIndex <= 7) {
                    iconRes = R.mipmap.icon_bass_normal_two;
                } else if (beatIndex >= 8 && beatIndex <= 11) {
                    iconRes = R.mipmap.icon_bass_normal_three;
                } else {
                    iconRes = R.mipmap.icon_bass_normal_four;
                }

                beatView.setImageResource(iconRes);
                updateLayoutParams(beatIndex + 1, beatView, pointView);

                beatViews.add(beatView);
                pointViews.add(pointView);
                ll_full_point.addView(pointView);

                ll_profession_beat.addView(beatView);

                HistoryInfo historyInfo = new HistoryInfo();
                historyInfo.setTone(1);
                historyInfo.setNum((allData.size() + i) + ""); // 接在已有节拍之后编号
                historyInfo.save();

                historyInfos.add(historyInfo);

                int finalI = i;
                // newIndex is the row's position after the kept ones; it serves both as num and as
                // the list index inside the listener.
                int newIndex = allData.size() + finalI;
                beatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            if (isServiceReady() && professionService.isPlaying()) {
                                mode = mode_StressPro;
                                showPauseDialog(0);
                                return;
                            }
                        }
                        historyInfos = LitePal.findAll(HistoryInfo.class);

                        Log.e("1909", "222: " + newIndex);
                        // 更新图标显示
                        updateBeatIcons(historyInfos.size() - 1, historyInfos.get(newIndex).getTone(), beatView, pointView);

                        HistoryInfo newHistoryInfo = new HistoryInfo();
                        newHistoryInfo.setNum(newIndex + "");
                        newHistoryInfo.setTone(historyInfos.get(newIndex).getTone() == 1 ? 3 : historyInfos.get(newIndex).getTone() - 1);
                        newHistoryInfo.updateAll("num=?", newIndex + "");

                        if (isServiceReady()) {
                            professionService.setTones(LitePal.findAll(HistoryInfo.class));
                        }
                    }
                });
            }
        } else {
            // Shrinking, or keeping the count, builds beatIndex + 1 fresh rows numbered "0"
            // upward.
            for (int i = 0; i < beatIndex + 1; i++) {
                ImageView pointView = new ImageView(MainActivity.this);
                ImageView beatView = new ImageView(MainActivity.this);

                HistoryInfo historyInfo = new HistoryInfo();
                // A single-beat pattern gets a secondary beat rather than a stressed one; worked:
                // lastIndex 0 makes one tone-1 row.
                if (i == 0 && beatIndex + 1 != 1) {
                    historyInfo.setTone(2);
                    updateBeatIconsForLevel(beatIndex, 2, beatView, pointView);
                } else {
                    historyInfo.setTone(1);
                    updateBeatIconsForLevel(beatIndex, 1, beatView, pointView);
                }

                updateLayoutParams(beatIndex + 1, beatView, pointView);

                beatViews.add(beatView);
                pointViews.add(pointView);
                ll_full_point.addView(pointView);

                ll_profession_beat.addView(beatView);

                historyInfo.setNum(i + "");
                historyInfo.save();
                historyInfos.add(historyInfo);

                int finalI = i; // Effectively final
                beatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                            if (isServiceReady() && professionService.isPlaying()) {
                                mode = mode_StressPro;
                                showPauseDialog(0);
                                return;
                            }
                        }
                        historyInfos = LitePal.findAll(HistoryInfo.class);
                        Log.e("1909", "imageViewIndex: " + finalI);

                        // 更新图标显示
                        updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                        HistoryInfo newHistoryInfo = new HistoryInfo();
                        newHistoryInfo.setNum(finalI + "");
                        newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                        newHistoryInfo.updateAll("num=?", finalI + "");

                        if (isServiceReady()) {
                            professionService.setTones(LitePal.findAll(HistoryInfo.class));
                        }
                    }
                });
            }
        }

        // Labels and the service are updated from the table after every row is saved, and code 3
        // refreshes the notification line.
        tv_beats.setText("beats-" + (beatIndex + 1));
        tv_full_beats.setText("beats-" + (beatIndex + 1));
        if (isServiceReady()) {
            professionService.setTones(LitePal.findAll(HistoryInfo.class));
        }
        updateNotification(3);
    }

    // 按音调显示图标：2→强,1→次,其他→无
    public final void updateBeatIconsForLevel(int level, int tone, ImageView beatView, ImageView pointView) {
        if (tone == 2) {
            pointView.setImageResource(R.drawable.bg_stress_normal);
        } else if (tone == 1) {
            pointView.setImageResource(R.drawable.bg_bass_normal);
        } else {
            pointView.setImageResource(R.drawable.bg_none_normal);
        }

        int iconRes;
        // Unlike updateBeatIcons, this draws the given tone as it is, which suits building rows;
        // the level bands are the same four.
        if (level >= 0 && level <= 3) {
            if (tone == 2) {
                iconRes = R.mipmap.icon_stress_normal;
            } else if (tone == 1) {
                iconRes = R.mipmap.icon_bass_normal;
            } else {
                iconRes = R.mipmap.icon_none_normal;
            }
        } else if (level >= 4 && level <= 7) {
            if (tone == 2) {
                iconRes = R.mipmap.icon_stress_normal_two;
            } else if (tone == 1) {
                iconRes = R.mipmap.icon_bass_normal_two;
            } else {
                iconRes = R.mipmap.icon_none_normal_two;
            }
        } else if (level >= 8 && level <= 11) {
            if (tone == 2) {
                iconRes = R.mipmap.icon_stress_normal_three;
            } else if (tone == 1) {
                iconRes = R.mipmap.icon_bass_normal_three;
            } else {
                iconRes = R.mipmap.icon_none_normal_three;
            }
        } else {
            if (tone == 2) {
                iconRes = R.mipmap.icon_stress_normal_four;
            } else if (tone == 1) {
                iconRes = R.mipmap.icon_bass_normal_four;
            } else {
                iconRes = R.mipmap.icon_none_normal_four;
            }
        }

        beatView.setImageResource(iconRes);
    }

    /**
     * Both conditions are needed: serviceBound drops on disconnect while professionService keeps
     * its last value.
     */
    public final boolean isServiceReady() {
        return serviceBound && professionService != null;
    }

    /**
     * Read-only gate used for the notification. It is true while playing, for pro users, or when
     * the limit is off; otherwise true unless playCount equals the active limit, which is the
     * "playCount" remote value after a rewarded ad and "firstCount" before, both defaulting to
     * "5".
     */
    public final boolean isPlayGranted() {
        if (isServiceReady() && professionService.isPlaying()) {
            return true;
        } else if (PreferenceUtil.getBoolean("isPro", false)) {
            return true;
        } else if (CommonUtil.isLimitEnabled()) {
            if (PreferenceUtil.getBoolean("getAd", false)) {
                return PreferenceUtil.getInt("playCount", 0) !=
                        Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "5"));
            } else {
                return PreferenceUtil.getInt("playCount", 0) !=
                        Integer.parseInt(BFYConfig.getOtherParamsForKey(
                                "firstCount", "5"));
            }
        }
        // Reached when the limit does not apply, so the notification never shows the "done" state
        // for such builds.
        return true;
    }

    // 允许播放时计入一次播放次数
    public final boolean checkPlayAllowed() {
        // Playing and pro users pass without counting; under the limit a play is refused once
        // playCount reaches the limit, otherwise it is counted. Worked: limit 5 and playCount 4
        // returns true and stores 5; the next call returns false.
        if (isServiceReady() && professionService.isPlaying()) {
            return true;
        } else if (PreferenceUtil.getBoolean("isPro", false)) {
            return true;
        } else if (CommonUtil.isLimitEnabled()) {
            // getAd is set by a completed rewarded ad, which also resets playCount to 0, so the
            // second limit counts from zero.
            if (PreferenceUtil.getBoolean("getAd", false)) {
                if (PreferenceUtil.getInt("playCount", 0) >=
                        Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "5"))) {
                    return false;
                }
            } else {
                if (PreferenceUtil.getInt("playCount", 0) >=
                        Integer.parseInt(BFYConfig.getOtherParamsForKey(
                                "firstCount", "5"))) {
                    return false;
                }
            }
            // The count rises before playback actually starts, so a start that then fails in the
            // service still uses one play.
            PreferenceUtil.putInt("playCount", PreferenceUtil.getInt("playCount", 0) + 1);
            return true;
        } else {
            // Without the limit every start is allowed and nothing is counted.
            return true;
        }
    }

    @OnClick({2131362078, 2131362076, 2131361955, 2131362066, 2131361995, 2131362064, 2131362097, 2131362077,
            2131361920, 2131361921, 2131361970, 2131362052, 2131362053, 2131361968, 2131361961, 2131362079})
    public void onViewClicked(View view) {
        // Handles taps on the views bound by the annotation, matched by view id.
        switch (view.getId()) {
            // Expanding the panel also starts playback, because the slide listener starts it at
            // offset 1.0.
            case R.id.iv_home_slide:
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
            // Collapsing only hides the panel; playback keeps going, unlike the back key, which
            // also stops it.
            case R.id.iv_full_close:
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case R.id.csl_guide_click:
                Log.e("2002", "onViewClicked: 1111111");
                break;
            // The first guide button swaps the tap hint for the pull-down hint.
            case R.id.btn_guide_one_sure:
                csl_guide_click.setVisibility(View.GONE);
                csl_pull_down.setVisibility(View.VISIBLE);
                break;
            // The second guide button ends the guide and stores "isGuideShow" so it is not shown
            // on the next launch.
            case R.id.btn_guide_two_sure:
                csl_pull_down.setVisibility(View.GONE);
                PreferenceUtil.putBoolean("isGuideShow", true);
                break;
            // Changing the beat count while playing is blocked for free-limited users; action 1
            // then rebuilds with pendingBeat after a purchase.
            case R.id.csl_beats:
                if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                    if (isServiceReady() && professionService.isPlaying()) {
                        mode = mode_Beats;
                        showPauseDialog(1);
                        return;
                    }
                }
                showBeatsDialog();
                break;
            // Toggles vibration on stressed beats; the flag is read by onTick on each stressed
            // beat, so the change applies at once.
            case R.id.iv_shock:
                if (PreferenceUtil.getBoolean("shock", false)) {
                    PreferenceUtil.putBoolean("shock", false);
                    iv_shock.setImageResource(R.mipmap.icon_bg_shock);
                    iv_full_shock.setVisibility(View.GONE);
                } else {
                    PreferenceUtil.putBoolean("shock", true);
                    iv_shock.setImageResource(R.mipmap.icon_shock_on);
                    iv_full_shock.setVisibility(View.VISIBLE);
                }
                break;
            // The play button toggles: a start goes through the counting gate, and a stop also
            // passes it, since checkPlayAllowed returns true without counting while playing.
            case R.id.iv_home_play:
                // 点击播放按钮
                if (checkPlayAllowed()) {
                    if (professionService != null) {
                        historyInfos = LitePal.findAll(HistoryInfo.class);
                        if (isServiceReady()) {
                            professionService.setTones(historyInfos);
                        }
                    }
                    if (isServiceReady()) {
                        if (!professionService.isPlaying()) {
                            if (professionService != null) {
                                professionService.setBpm(PreferenceUtil.getInt("professionDegree", 60));
                            }
                            professionService.start();
                            if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                                csl_seek_none.setVisibility(View.VISIBLE);
                            }
                            timerHandler.post(timerRunnable);
                            beatHandler.post(beatRunnable);
                            timerPaused = false;

                            updateNotification(2);
                        } else {
                            // Stopping resets the timer to zero, unlike a call interruption, which
                            // keeps the elapsed time.
                            professionService.stop();
                            csl_seek_none.setVisibility(View.GONE);
                            timerHandler.removeCallbacks(timerRunnable);
                            beatHandler.removeCallbacks(beatRunnable);
                            elapsedSeconds = 0;
                            tv_timer.setText(CommonUtil.formatTime(0));
                            tv_timer.setTextColor(getResources().getColor(R.color.text_66));
                            tv_full_timer.setText(CommonUtil.formatTime(0));
                            tv_full_timer.setTextColor(getResources().getColor(R.color.text_66));

                            updateNotification(1);
                        }
                    }
                } else {

                    // A refused start opens the data-error dialog with action 0, so nothing starts
                    // by itself after a reward or purchase.
                    showDataErrorDialog(0);
                }
                break;
            // The overlay shown during limited playback opens the pause dialog and marks the
            // purchase source as mode_BpmPro.
            case R.id.csl_seek_none:
                mode = mode_BpmPro;
                showPauseDialog(0);
                break;
            // Raises the tempo by one up to 250; the preference is written first and read back for
            // the picker and seek bar. Worked: 120 becomes 121, picker position 91 and progress
            // 91.
            case R.id.iv_bpm_up:
                if (PreferenceUtil.getInt("professionDegree", 60) == 250) {
                    Toast.makeText(MainActivity.this, "BPM已经最高了", Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtil.putInt("professionDegree", PreferenceUtil.getInt("professionDegree", 60) + 1);
                    mPickerHorizontal.setSelectedPosition(PreferenceUtil.getInt("professionDegree", 60) - 30);
                    seekbar.setProgress(PreferenceUtil.getInt("professionDegree", 30) - 30);
                }
                break;
            // Lowers the tempo by one down to 30, mirroring the up button.
            case R.id.iv_bpm_down:
                if (PreferenceUtil.getInt("professionDegree", 60) == 30) {
                    Toast.makeText(MainActivity.this, "BPM已经最低了", Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtil.putInt("professionDegree", PreferenceUtil.getInt("professionDegree", 60) - 1);
                    mPickerHorizontal.setSelectedPosition(PreferenceUtil.getInt("professionDegree", 60) - 30);
                    seekbar.setProgress(PreferenceUtil.getInt("professionDegree", 30) - 30);
                }
                break;
            // The first tap shows an explanation once, storing "hasCameraQuest" before the dialog,
            // then asks for the camera with request code 102; later taps only check the permission
            // and show a toast if it is missing.
            case R.id.iv_flash:
                if (!PreferenceUtil.getBoolean("hasCameraQuest", false)) {
                    PreferenceUtil.putBoolean("hasCameraQuest", true);
                    PermissionDialogUtil.showPermissionDialog(MainActivity.this, 1, new PermissionCallback() {
                        @Override
                        public void onConfirm() {
                            int permission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 102);
                            } else {
                                toggleFlash();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }

                int permission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "需要相机权限才能开启闪光灯", Toast.LENGTH_SHORT).show();
                } else {
                    toggleFlash();
                }
                break;
            // Ignores a tap within 500 ms of the last one; the settings screen is started for a
            // result that onActivityResult reads.
            case R.id.iv_home_setting:
                if (System.currentTimeMillis() - lastSettingClick < 500) {
                    return;
                }
                lastSettingClick = System.currentTimeMillis();
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            // The pro entry sets its source mode and opens the purchase sheet with action 0, so
            // nothing resumes afterwards.
            case R.id.iv_home_pro:
                mode = mode_HomePro;
                showProDialog(0);
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * The data-error dialog currently open, kept so the rewarded-ad flow can dismiss it once an ad
     * shows or its reward is granted.
     */
    public AnyLayer dataLayer;

    /**
     * Prevents a second data-error dialog while one is open; it clears only when the dialog is
     * fully dismissed.
     */
    public boolean dataErrorShowing = false;

    /**
     * 次数不足弹窗
     */
    public final void showDataErrorDialog(int action) {
        // The action is passed on to showProDialog or showRewardAd: 0 resumes nothing, 1 rebuilds
        // beats with pendingBeat, and 2 starts playback.
        if (dataErrorShowing) return;
        dataErrorShowing = true;
        AnyLayer.with(this)
                .contentView(R.layout.dialog_data_error)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .onClickToDismiss(R.id.iv_data_error_close)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        dataErrorShowing = false;
                    }

                    @Override
                    public void onDismissing(AnyLayer anyLayer) {
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        dataLayer = anyLayer;
                    }
                })
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //获取会员
                        anyLayer.dismiss();
                        // The purchase source becomes mode_FreeOver, so startPayment logs the
                        // "free_over" events.
                        mode = mode_FreeOver;
                        showProDialog(action);
                    }
                })
                .onClick(R.id.btn_unlimited_time, new LayerManager.OnLayerClickListener() {
                    // The ad button leaves this dialog open; showRewardAd dismisses dataLayer once
                    // the ad is shown.
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //无限制使用
                        showRewardAd(action);
                    }
                })
                .show();
    }

    /**
     * 播放中点击受限功能时的暂停提示弹窗
     */
    public final void showPauseDialog(int action) {
        // Shown when a restricted action is tried while playing; the caller sets mode before
        // calling. "Get pro" passes the action on, and the pause button stops and resets playback
        // so the action can be retried.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_click_pause)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .onClickToDismiss(R.id.iv_data_error_close)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                    }

                    @Override
                    public void onDismissing(AnyLayer anyLayer) {
                    }
                })
                .onClick(R.id.btn_get_pro, (anyLayer, view) -> {
                    //获取会员
                    anyLayer.dismiss();
                    // mode is left as the caller set it, so the purchase events name the blocked
                    // feature.
                    showProDialog(action);
                })
                .onClick(R.id.btn_unlimited_time, (anyLayer, view) -> {
                    //暂停播放
                    anyLayer.dismiss();
                    Log.e("svx2v1x3", mode + "ww");
                    // Stops only if still playing; the dialog may outlive the playback that opened
                    // it.
                    if (isServiceReady() && professionService.isPlaying()) {
                        professionService.stop();
                        csl_seek_none.setVisibility(View.GONE);
                        timerHandler.removeCallbacks(timerRunnable);
                        beatHandler.removeCallbacks(beatRunnable);
                        elapsedSeconds = 0;
                        tv_timer.setText(CommonUtil.formatTime(0));
                        tv_timer.setTextColor(getResources().getColor(R.color.text_66));
                        tv_full_timer.setText(CommonUtil.formatTime(0));
                        tv_full_timer.setTextColor(getResources().getColor(R.color.text_66));
                        updateNotification(1);
                    }
                })
                .show();
    }

    /**
     * Timeout for loading a rewarded ad; onShowRewardVideo cancels it, otherwise onFinish reports
     * the outcome.
     */
    public CountDownTimer rewardCountdown;
    //获取奖励参数
    public int payAction = 0;

    /**
     * 看广告获取次数
     */
    public final void showRewardAd(int action) {
        // Needs a network connection; without one it only shows a toast and leaves payAction
        // unchanged.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored in a field because the ad callback runs later and reads payAction, not this
        // parameter.
        payAction = action;
        showLoading();
        // Four seconds with one-second ticks; the ticks only log, and onFinish runs unless the ad
        // shows first.
        rewardCountdown = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("1910", "seconds left: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                dismissLoading();
                // With adStatus 1 the timeout grants the same reset a finished ad does and opens
                // the times dialog; otherwise it shows a failure toast. Either way adStatus
                // returns to 0.
                if (adStatus == 1) {
                    if (dataLayer != null) {
                        if (dataLayer.isShow()) {
                            dataLayer.dismiss();
                        }
                    }
                    adStatus = 0;

                    PreferenceUtil.putInt("home_pro", PreferenceUtil.getInt("home_pro", 0) + 1);
                    PreferenceUtil.putInt("playCount", 0);
                    showGetTimesDialog(action);

                } else {
                    Toast.makeText(MainActivity.this, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
                    adStatus = 0;
                }
            }
        }.start();

        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onCloseRewardVideo(boolean success) {
                // A finished ad adds one to "home_pro", resets playCount to 0 and sets getAd,
                // which switches the limit to the "playCount" remote value; the times dialog opens
                // 300 ms later.
                if (success) {
                    //此处给予用户奖励
                    PreferenceUtil.putInt("home_pro", PreferenceUtil.getInt("home_pro", 0) + 1);
                    PreferenceUtil.putInt("playCount", 0);
                    PreferenceUtil.putBoolean("getAd", true);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGetTimesDialog(payAction);
                        }
                    }, 300);
                } else {
                    //未看完回调
                    CommonUtil.showToast(MainActivity.this, "未看完，不能获得奖励！");
                }
            }

            @Override
            public void onGetReward(boolean b, int i, String s, int i1, String s1) {

            }

            @Override
            public void onErrorRewardVideo(boolean isError, String errorCode, int errorMessage, boolean isPlayable) {

            }

            @Override
            public void onShowRewardVideo(boolean isReflag) {
                //广告已展示，取消超时计时
                MainActivity.this.runOnUiThread(new Runnable() {
                    // Runs on the UI thread to dismiss the loading dialog and cancel the timeout,
                    // so its failure toast cannot appear while the ad is playing.
                    @Override
                    public void run() {
                        dismissLoading();
                        rewardCountdown.cancel();
                    }
                });
                // The data-error dialog is closed once the ad is on screen, so it is gone when the
                // ad ends.
                if (dataLayer != null) {
                    if (dataLayer.isShow()) {
                        dataLayer.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Stops the timer and beat loops, removes the notifications, unregisters the receiver,
     * releases the camera and unbinds; if "backstage_play" is off it also stops playback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        if (beatHandler != null) {
            beatHandler.removeCallbacks(beatRunnable);
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Must match the registration in initView; both run once per instance.
        localBroadcastManager.unregisterReceiver(actionReceiver);
        // The camera opened for the flash is given back, so other apps can use it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // unbindService does not clear serviceBound, so the stop check below still reaches the
        // service afterwards.
        if (isServiceReady()) {
            unbindService(this);
        }

        // With "backstage_play" off playback stops and the notification is removed again; with it
        // on, as the first run sets it, the service is left as it is.
        if (!PreferenceUtil.getBoolean("backstage_play", false)) {

            if (isServiceReady()) {
                if (professionService.isPlaying()) {
                    professionService.stop();
                    updateNotification(-1);

                }
            }
        }
    }

    /**
     * 会员购买弹窗
     */
    public void showProDialog(int action) {
        // Opens the purchase sheet from the bottom; payAction is stored for showVipDialog and
        // pageIndex reset so the indicator starts at the first dot. A new proBeans list is made on
        // each call.
        payAction = action;
        pageIndex = 0;
        List<ProBean> proBeans = new ArrayList<>();
        // 需要获取弹窗内部的控件时，使用bindData
        vipLayer = AnyLayer.with(this);
        vipLayer.contentView(R.layout.dialog_pro_vip)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg)).cancelableOnTouchOutside(true)//触摸外部是否消失
                .gravity(Gravity.BOTTOM)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.rl_vip_close)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        LoopViewPager vp_pro = anyLayer.getView(R.id.vp_pro);
                        LinearLayout ll_point_group = anyLayer.getView(R.id.ll_point_group);
                        TextView tv_price = anyLayer.getView(R.id.tv_price);
                        TextView tv_original_price = anyLayer.getView(R.id.tv_original_price);

                        // setPaintFlags replaces every paint flag with strike-through alone, which
                        // draws the old price crossed out.
                        tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 直接设置中划线
                        tv_original_price.setText("¥" + BFYConfig.getOtherParamsForKey("original_price", "49"));
                        tv_price.setText("¥" + BFYConfig.getOtherParamsForKey("money", "19"));
                        ProBean proBean = new ProBean();
                        proBean.setSrc(R.mipmap.icon_pro_one);
                        proBean.setTitle(getResources().getString(R.string.pro_one));
                        proBean.setContent(getResources().getString(R.string.pro_one_tip));
                        proBeans.add(proBean);

                        proBean = new ProBean();
                        proBean.setSrc(R.mipmap.icon_pro_two);
                        proBean.setTitle(getResources().getString(R.string.pro_two));
                        proBean.setContent(getResources().getString(R.string.pro_two_tip));
                        proBeans.add(proBean);


                        proBean = new ProBean();
                        proBean.setSrc(R.mipmap.icon_pro_three);
                        proBean.setTitle(getResources().getString(R.string.pro_three));
                        proBean.setContent(getResources().getString(R.string.pro_three_tip));
                        proBeans.add(proBean);

                        // Three pages are added above, so the indicator loop below builds three
                        // dots.
                        ProPagerAdapter proAdapter = new ProPagerAdapter(proBeans, MainActivity.this);
                        vp_pro.setAdapter(proAdapter);
                        vp_pro.setLooperPic(true);//无限轮播
                        // 指示点
                        for (int i = 0; i < proBeans.size(); i++) {
                            // Dots are 15 × 15 px with a 10 px bottom margin; the first is
                            // enabled, the others disabled with a 30 px left gap.
                            ImageView point = new ImageView(MainActivity.this);
                            point.setBackgroundResource(R.drawable.point_selector);
                            //创建布局管理的参数对象
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                            if (i == 0) {
                                point.setEnabled(true); //白点
                            } else {
                                point.setEnabled(false);
                                layoutParams.leftMargin = 30;
                            }
                            layoutParams.bottomMargin = 10;
                            point.setLayoutParams(layoutParams);
                            ll_point_group.addView(point);
                        }

                        vp_pro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            // Switching pages disables the previous dot and enables the new one,
                            // tracked by pageIndex.
                            @Override
                            public void onPageSelected(int index) {
                                //灰点
                                ll_point_group.getChildAt(pageIndex).setEnabled(false);
                                //白点
                                ll_point_group.getChildAt(index).setEnabled(true);
                                //更新点位id
                                pageIndex = index;
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                    }
                })
                .onClick(R.id.ll_pro_bottom, (anyLayer, view) -> {
                    // The sheet closes before payment starts; a successful payment opens
                    // showVipDialog.
                    anyLayer.dismiss();
                    startPayment();
                })
                .onClick(R.id.iv_pro_back, (anyLayer, view) -> {
                    //获取会员 关闭按钮
                    anyLayer.dismiss();
                })
                .onClick(R.id.tv_pro_restore, (anyLayer, view) -> {
                    // Restore leaves the sheet open; showVipDialog's button closes it through
                    // vipLayer.
                    restorePurchase();
                })
                .onClick(R.id.tv_terms_of_use, (anyLayer, view) -> {
                    BFYMethod.openUrl(this, com.bafenyi.zh.bafenyilib.util.Enum.UrlType.UrlTypeUserAgreement);
                })
                .onClick(R.id.tv_privacy, (anyLayer, view) -> {
                    BFYMethod.openUrl(this, com.bafenyi.zh.bafenyilib.util.Enum.UrlType.UrlTypePrivacy);
                })
                .show();
    }

    /**
     * Starts payment at the "money" price; on success it logs a buy event for the current mode and
     * opens the success dialog. The click event below is logged right after pay is launched,
     * before any result.
     */
    public final void startPayment() {
        PayUtil.pay(this, BFYConfig.getOtherParamsForKey("money", "19"), new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                // mode only picks the event name; an unmatched value logs nothing but still opens
                // the success dialog.
                if (mode == mode_HomePro) {
                    CommonUtil.logEvent(MainActivity.this, "buy_home_pro");
                } else if (mode == mode_BpmPro) {
                    CommonUtil.logEvent(MainActivity.this, "buy_bpm_pro");
                } else if (mode == mode_StressPro) {
                    CommonUtil.logEvent(MainActivity.this, "buy_stress_pro");
                } else if (mode == mode_Beats) {
                    CommonUtil.logEvent(MainActivity.this, "buy_beats_pro");
                } else if (mode == mode_FreeOver) {
                    CommonUtil.logEvent(MainActivity.this, "buy_free_over_pro");
                } else if (mode == mode_RewardPro) {
                    CommonUtil.logEvent(MainActivity.this, "buy_reward_pro");
                } else if (mode == mode_RewardOver) {
                    CommonUtil.logEvent(MainActivity.this, "buy_reward_over_pro");
                }
                // The success dialog stores isPro, which clears every free-limit gate in this
                // class.
                showVipDialog();
            }
        });
        if (mode == mode_HomePro) {
            CommonUtil.logEvent(MainActivity.this, "click_home_pro");
        } else if (mode == mode_BpmPro) {
            CommonUtil.logEvent(MainActivity.this, "click_bpm_pro");
        } else if (mode == mode_StressPro) {
            CommonUtil.logEvent(MainActivity.this, "click_stress_pro");
        } else if (mode == mode_Beats) {
            CommonUtil.logEvent(MainActivity.this, "click_beats_pro");
        } else if (mode == mode_FreeOver) {
            CommonUtil.logEvent(MainActivity.this, "click_free_over_pro");
        } else if (mode == mode_RewardPro) {
            CommonUtil.logEvent(MainActivity.this, "click_reward_pro");
        } else if (mode == mode_RewardOver) {
            CommonUtil.logEvent(MainActivity.this, "click_reward_over_pro");
        }
    }

    /**
     * A successful restore leads to the same success dialog and pending action as a new purchase.
     */
    public final void restorePurchase() {
        PayUtil.restorePay(this, new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                showVipDialog();
            }
        });
    }

    /**
     * Index of the enabled indicator dot in the purchase sheet, reset to 0 each time the sheet
     * opens.
     */
    public int pageIndex;

    /**
     * Purchase source codes, used only to choose the event names in startPayment.
     */
    public int mode = 0;
    /**
     * Plain package fields, not constants; mode_HomePro is 0, the same as the initial mode.
     */
    int mode_HomePro = 0;
    int mode_BpmPro = 1;
    int mode_StressPro = 2;
    int mode_Beats = 3;
    int mode_FreeOver = 4;
    int mode_RewardPro = 5;
    int mode_RewardOver = 6;
    /**
     * Loops forever: the first guide finger shrinks to 80% over 800 ms toward a pivot at 80% of
     * its width and height, then reverses, so it seems to tap.
     */
    public final void playGuideOneAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        //放大缩小x/y,pivotX/pivotY X/Y的对齐方式
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.80f, 1.0f, 0.80f,
                Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        //动画时长
        scaleAnimation.setDuration(800);

        //无限重复
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        //RESTART    循环模式，当repeatCount大于0，或为INFINITE时得到的效果
        //REVERSE    镜像的效果
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
        scaleAnimation.setInterpolator(interpolator);
        animationSet.addAnimation(scaleAnimation);
        iv_guide_one_finger.startAnimation(animationSet);
    }

    /**
     * Same endless tap as the first finger; both start on first run, while the second hint stays
     * hidden until the first guide button.
     */
    public final void playGuideTwoAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        //放大缩小x/y,pivotX/pivotY X/Y的对齐方式
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.80f, 1.0f, 0.80f,
                Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        //动画时长
        scaleAnimation.setDuration(800);

        //无限重复
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        //RESTART    循环模式，当repeatCount大于0，或为INFINITE时得到的效果
        //REVERSE    镜像的效果
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator);
        scaleAnimation.setInterpolator(interpolator);
        animationSet.addAnimation(scaleAnimation);
        iv_guide_two_finger.startAnimation(animationSet);
    }

    /**
     * Does nothing if the dialog was never created or is already on screen, so repeated calls
     * cannot stack dialogs.
     */
    public final void showLoading() {
        //判空
        if (loadingDialog != null) {
            //判断是否已经显示
            if (!loadingDialog.isShowing()) {
                //显示
                loadingDialog.show();
            }
        }
    }

    public LoadingDialog loadingDialog;

    /**
     * Safe to call when nothing is shown; it only dismisses a visible dialog.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Last index asked for by rebuildBeats while it was blocked; showVipDialog passes it back when
     * payAction is 1.
     */
    public int pendingBeat = 0;

    /**
     * 购买成功弹窗
     */
    public final void showVipDialog() {
        // Shown after a payment or restore. isPro is stored right after the dialog appears, so
        // later gates pass even before its button is tapped; the button hides pro controls and
        // finishes the pending action.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg)).cancelableOnTouchOutside(false)//触摸外部是否消失
                .onClick(R.id.btn_update, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        iv_home_pro.setVisibility(View.GONE);
                        if (vipLayer != null) {
                            if (vipLayer.isShow()) {
                                vipLayer.dismiss();
                            }
                        }
                        if (csl_seek_none != null) {
                            csl_seek_none.setVisibility(View.GONE);
                        }

                        // Rebuilds now because isPro is already stored, so the limit check in
                        // rebuildBeats lets it through.
                        if (payAction == 1) {
                            rebuildBeats(pendingBeat);
                        } else if (payAction == 2) {
                            // Action 2 starts playback directly; checkPlayAllowed is not needed
                            // since pro users always pass it.
                            if (professionService != null) {
                                historyInfos = LitePal.findAll(HistoryInfo.class);
                                if (isServiceReady()) {
                                    professionService.setTones(historyInfos);
                                }
                            }
                            if (isServiceReady()) {
                                if (!professionService.isPlaying()) {
                                    if (professionService != null) {
                                        professionService.setBpm(PreferenceUtil.getInt("professionDegree", 60));
                                    }
                                    professionService.start();
                                    if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                                        csl_seek_none.setVisibility(View.VISIBLE);
                                    }
                                    timerHandler.post(timerRunnable);
                                    beatHandler.post(beatRunnable);
                                    timerPaused = false;

                                    updateNotification(2);
                                }
                            }
                        }

                        anyLayer.dismiss();
                    }
                })
                .show();
        PreferenceUtil.putBoolean("isPro", true);
    }

    /**
     * Opens the camera on first use and flips the torch setting only if parameters can be read;
     * otherwise it shows a toast and keeps the setting.
     */
    public final void toggleFlash() {
        if (camera == null) {
            openCamera();
        }
        // Checked after openCamera, so a failed open reports the flash as unavailable here.
        boolean flashUnavailable = isFlashUnavailable();
        Log.e("1909", "flashUnavailable: " + flashUnavailable);
        if (flashUnavailable) {//无法开启闪光灯
            Toast.makeText(MainActivity.this, "参数错误,无法开启闪光灯", Toast.LENGTH_SHORT).show();
        } else {
            // Only the stored flag and icons change here; the torch itself is switched by onTick
            // on stressed beats.
            if (!PreferenceUtil.getBoolean("professionFlash", false)) {
                PreferenceUtil.putBoolean("professionFlash", true);
                iv_flash.setImageResource(R.mipmap.icon_flash_on);
                iv_full_flash.setVisibility(View.VISIBLE);
            } else {
                PreferenceUtil.putBoolean("professionFlash", false);
                iv_flash.setImageResource(R.mipmap.icon_bg_flash);
                iv_full_flash.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获得使用次数弹窗
     */
    public final void showGetTimesDialog(int action) {
        // Shown after a rewarded ad with the granted count from the "playCount" remote value,
        // default "5". Right after showing it sends code 1, which stops and resets any playback;
        // the free-use button starts playback when action is 2.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_get_times)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg)).cancelableOnTouchOutside(false)//触摸外部是否消失
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //获取会员
                        anyLayer.dismiss();
                        mode = mode_RewardPro;
                        // mode_RewardPro marks purchases started from this dialog.
                        showProDialog(action);
                    }
                })
                .onClick(R.id.btn_unlimited_time, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        //无限制使用
                        anyLayer.dismiss();

                        // Only action 2 starts playback here; actions 0 and 1 just close the
                        // dialog.
                        if (action == 2) {
                            //开始播放
                            if (professionService != null) {
                                historyInfos = LitePal.findAll(HistoryInfo.class);
                                if (isServiceReady()) {
                                    professionService.setTones(historyInfos);
                                }
                            }
                            if (isServiceReady()) {
                                if (!professionService.isPlaying()) {
                                    if (professionService != null) {
                                        professionService.setBpm(PreferenceUtil.getInt("professionDegree", 60));
                                    }
                                    professionService.start();
                                    if (!PreferenceUtil.getBoolean("isPro", false) && CommonUtil.isLimitEnabled()) {
                                        csl_seek_none.setVisibility(View.VISIBLE);
                                    }
                                    timerHandler.post(timerRunnable);
                                    beatHandler.post(beatRunnable);
                                    timerPaused = false;
                                    updateNotification(2);
                                }
                            }
                        }
                    }
                }).bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView tv_update_tip = anyLayer.getView(R.id.tv_update_tip);
                        tv_update_tip.setText("恭喜获得" + BFYConfig.getOtherParamsForKey("playCount", "5") + "次使用次数");
                    }
                })
                .show();

        // Runs as soon as the dialog is shown, not when a button is tapped.
        updateNotification(1);
    }

    /**
     * 显示节拍选择对话框
     */
    public final void showBeatsDialog() {
        // Lets the user pick 1 to 16 beats. The confirm button rebuilds the rows like rebuildBeats
        // but has no limit check, leaves the top list's selection alone, and its row listeners
        // skip the limit check too.
        AnyLayer.with(this)
                .contentView(R.layout.layout_beats_notes)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.color_dialog_beats))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.rl_beats_bg)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // Refills the wheel data each time the dialog binds, so the list never
                        // grows.
                        resetBeatLabels();

                        ImageView selectView = anyLayer.getView(R.id.iv_dialog_select);
                        WheelPicker wheelpicker = anyLayer.getView(R.id.wheelpicker);

                        wheelpicker.setData(beatNames);
                        // Preselects the current count; worked: four rows selects position 3.
                        // Confirming without moving rebuilds the same count with default tones.
                        wheelpicker.setSelectedItemPosition(historyInfos.size() - 1);
                        beatIndex = historyInfos.size() - 1;
                        wheelpicker.setOnItemSelectedListener((picker, item, position) -> {
                            Log.e("1909", "wheelpicker: " + position);
                            // beatIndex follows the wheel as it selects, so confirm reads the last
                            // selection.
                            beatIndex = position;
                        });
                        wheelpicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                            @Override
                            public void onWheelScrolled(int distance) {

                            }

                            @Override
                            public void onWheelScrollStateChanged(int state) {
                                Log.e("1909", "onWheelScrollStateChanged: " + state);
                                // Confirm is enabled only when the wheel is idle (state 0), so
                                // beatIndex cannot change after the tap.
                                selectView.setEnabled(state == 0);
                            }

                            @Override
                            public void onWheelSelected(int itemPos) {

                            }
                        });
                    }
                })
                .onClick(R.id.iv_dialog_select, (anyLayer, view) -> {

                    // Same rebuild as rebuildBeats: views, lists and rows are cleared, and only
                    // the old row count is kept.
                    ll_profession_beat.removeAllViews();
                    ll_full_point.removeAllViews();
                    beatViews.clear();
                    pointViews.clear();
                    historyInfos.clear();

                    List<HistoryInfo> allData = LitePal.findAll(HistoryInfo.class);

                    LitePal.deleteAll(HistoryInfo.class);
                    // Growth keeps the old count with default tones and appends the rest; worked:
                    // 4 stored and position 6 gives rows 2, 1, 1, 1 plus three tone-1 rows
                    // numbered "4" to "6".
                    if (beatIndex >= allData.size()) {
                        for (int i = 0; i < allData.size(); i++) {
                            ImageView pointView = new ImageView(MainActivity.this);
                            ImageView beatView = new ImageView(MainActivity.this);

                            HistoryInfo historyInfo = new HistoryInfo();
                            if (i == 0) {
                                historyInfo.setTone(2);
                                updateBeatIconsForLevel(beatIndex, 2, beatView, pointView);
                            } else {
                                historyInfo.setTone(1);
                                updateBeatIconsForLevel(beatIndex, 1, beatView, pointView);
                            }

                            historyInfo.setNum(i + "");
                            historyInfo.save();
                            updateLayoutParams(beatIndex + 1, beatView, pointView);

                            beatViews.add(beatView);
                            pointViews.add(pointView);

                            ll_profession_beat.addView(beatView);
                            ll_full_point.addView(pointView);
                            historyInfos.add(historyInfo);

                            int finalI = i; // Effectively final
                            beatView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is reloaded so the tone read below is the stored
                                    // one.
                                    historyInfos = LitePal.findAll(HistoryInfo.class);

                                    Log.e("1909", "111: " + finalI);
                                    // 更新图标显示
                                    updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                                    HistoryInfo newHistoryInfo = new HistoryInfo();
                                    newHistoryInfo.setNum(finalI + "");
                                    newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                                    newHistoryInfo.updateAll("num=?", finalI + "");

                                    if (isServiceReady()) {
                                        professionService.setTones(LitePal.findAll(HistoryInfo.class));
                                    }
                                }
                            });
                        }

                        // 添加缺失的节拍
                        for (int i = 0; i < beatIndex + 1 - allData.size(); i++) {
                            // Appended beats start as secondary, drawn in the band of the new
                            // count.
                            ImageView pointView = new ImageView(MainActivity.this);
                            pointView.setImageResource(R.drawable.bg_bass_normal);
                            ImageView beatView = new ImageView(MainActivity.this);

                            int iconRes;
                            if (beatIndex >= 0 && beatIndex <= 3) {
                                iconRes = R.mipmap.icon_bass_normal;
                            } else if (beatIndex >= 4 && beatIndex <= 7) {
                                iconRes = R.mipmap.icon_bass_normal_two;
                            } else if (beatIndex >= 8 && beatIndex <= 11) {
                                iconRes = R.mipmap.icon_bass_normal_three;
                            } else {
                                iconRes = R.mipmap.icon_bass_normal_four;
                            }

                            beatView.setImageResource(iconRes);
                            updateLayoutParams(beatIndex + 1, beatView, pointView);

                            beatViews.add(beatView);
                            pointViews.add(pointView);
                            ll_full_point.addView(pointView);

                            ll_profession_beat.addView(beatView);

                            HistoryInfo historyInfo = new HistoryInfo();
                            historyInfo.setTone(1);
                            // Numbering continues after the kept rows, so num still equals the
                            // list index.
                            historyInfo.setNum((allData.size() + i) + ""); // 接在已有节拍之后编号
                            historyInfo.save();

                            historyInfos.add(historyInfo);

                            int finalI = i;
                            int newIndex = allData.size() + finalI;
                            beatView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    historyInfos = LitePal.findAll(HistoryInfo.class);

                                    Log.e("1909", "222: " + newIndex);
                                    // 更新图标显示
                                    updateBeatIcons(historyInfos.size() - 1, historyInfos.get(newIndex).getTone(), beatView, pointView);

                                    HistoryInfo newHistoryInfo = new HistoryInfo();
                                    newHistoryInfo.setNum(newIndex + "");
                                    newHistoryInfo.setTone(historyInfos.get(newIndex).getTone() == 1 ? 3 : historyInfos.get(newIndex).getTone() - 1);
                                    newHistoryInfo.updateAll("num=?", newIndex + "");

                                    if (isServiceReady()) {
                                        professionService.setTones(LitePal.findAll(HistoryInfo.class));
                                    }
                                }
                            });
                        }
                    } else {
                        for (int i = 0; i < beatIndex + 1; i++) {
                            ImageView pointView = new ImageView(MainActivity.this);
                            ImageView beatView = new ImageView(MainActivity.this);

                            HistoryInfo historyInfo = new HistoryInfo();
                            // A single beat is secondary, as in rebuildBeats.
                            if (i == 0 && beatIndex + 1 != 1) {
                                historyInfo.setTone(2);
                                updateBeatIconsForLevel(beatIndex, 2, beatView, pointView);
                            } else {
                                historyInfo.setTone(1);
                                updateBeatIconsForLevel(beatIndex, 1, beatView, pointView);
                            }

                            updateLayoutParams(beatIndex + 1, beatView, pointView);

                            beatViews.add(beatView);
                            pointViews.add(pointView);
                            ll_full_point.addView(pointView);

                            ll_profession_beat.addView(beatView);

                            historyInfo.setNum(i + "");
                            historyInfo.save();
                            historyInfos.add(historyInfo);

                            int finalI = i; // Effectively final
                            beatView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("1909", "imageViewIndex: " + finalI);
                                    historyInfos = LitePal.findAll(HistoryInfo.class);

                                    // 更新图标显示
                                    updateBeatIcons(historyInfos.size() - 1, historyInfos.get(finalI).getTone(), beatView, pointView);

                                    HistoryInfo newHistoryInfo = new HistoryInfo();
                                    newHistoryInfo.setNum(finalI + "");
                                    newHistoryInfo.setTone(historyInfos.get(finalI).getTone() == 1 ? 3 : historyInfos.get(finalI).getTone() - 1);
                                    newHistoryInfo.updateAll("num=?", finalI + "");

                                    if (isServiceReady()) {
                                        professionService.setTones(LitePal.findAll(HistoryInfo.class));
                                    }
                                }
                            });
                        }
                    }

                    // Labels, service tones and the notification line are refreshed only after
                    // every row is saved.
                    tv_beats.setText("beats-" + (beatIndex + 1));
                    tv_full_beats.setText("beats-" + (beatIndex + 1));
                    if (isServiceReady()) {
                        professionService.setTones(LitePal.findAll(HistoryInfo.class));
                    }
                    updateNotification(3);
                    // The dialog closes last, after the new rows are on screen.
                    anyLayer.dismiss();
                })
                .show();
    }

    /**
     * Fills both lists with "1" to "16"; the wheel uses beatNames, so its position i stands for i
     * + 1 beats.
     */
    public final void resetBeatLabels() {
        beatNames.clear(); // 重置为1~16
        beatLabels.clear();
        beatNames.add("1");
        beatNames.add("2");
        beatNames.add("3");
        beatNames.add("4");
        beatNames.add("5");
        beatNames.add("6");
        beatNames.add("7");
        beatNames.add("8");
        beatNames.add("9");
        beatNames.add("10");
        beatNames.add("11");
        beatNames.add("12");
        beatNames.add("13");
        beatNames.add("14");
        beatNames.add("15");
        beatNames.add("16");
        beatLabels.add("1");
        beatLabels.add("2");
        beatLabels.add("3");
        beatLabels.add("4");
        beatLabels.add("5");
        beatLabels.add("6");
        beatLabels.add("7");
        beatLabels.add("8");
        beatLabels.add("9");
        beatLabels.add("10");
        beatLabels.add("11");
        beatLabels.add("12");
        beatLabels.add("13");
        beatLabels.add("14");
        beatLabels.add("15");
        beatLabels.add("16");
    }

    /**
     * 显示新版本标记
     */
    public final void showNewUpdateBadge() {
        // The update badge takes the place of the policy tip, which onResume also keeps hidden
        // while a new version is known.
        iv_policy_tips.setVisibility(View.INVISIBLE);
        iv_new_update.setVisibility(View.VISIBLE);
    }

    /**
     * Shown at most once per install, since "notifyZ" is set before the dialog appears; the back
     * key cannot close it.
     */
    public final void showPushDialog() {
        if (!PreferenceUtil.getBoolean("notifyZ", false)) {
            PreferenceUtil.putBoolean("notifyZ", true);
            AnyLayer.with(this)
                    .contentView(R.layout.dialog_jupsh_layout)
                    .cancelableOnClickKeyBack(false)
                    .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                    .onClick(R.id.btn_update, (anyLayer, view) -> {
                        // Opens the system notification settings for this app and closes the
                        // dialog.
                        CommonUtil.openNotificationSetting(MainActivity.this);
                        anyLayer.dismiss();
                    })
                    .onClick(R.id.iv_data_error_close, (anyLayer, view) -> {
                        // The close time is stored through CommonUtil; this dialog itself never
                        // reads it.
                        CommonUtil.saveNotifyCloseTime(new Date().getTime());
                        anyLayer.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Back with the panel open collapses it and stops playback; otherwise two presses within 2
     * seconds close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLayout != null) {
                // The anchored state also counts as open, so any partly expanded panel is closed
                // first.
                if ((mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    if (isServiceReady()) {
                        if (professionService.isPlaying()) {
                            professionService.stop();
                            csl_seek_none.setVisibility(View.GONE);
                            timerHandler.removeCallbacks(timerRunnable);
                            beatHandler.removeCallbacks(beatRunnable);
                            elapsedSeconds = 0;
                            tv_timer.setText(CommonUtil.formatTime(0));
                            tv_timer.setTextColor(getResources().getColor(R.color.text_66));
                            tv_full_timer.setText(CommonUtil.formatTime(0));
                            tv_full_timer.setTextColor(getResources().getColor(R.color.text_66));

                            updateNotification(1);
                        }
                    }
                    // The press is used up by closing the panel; the exit check below is not
                    // reached.
                    return false;
                }
            }

            // 双击返回退出应用
            if ((System.currentTimeMillis() - lastBackPressed) > 2000) {
                // A first press, or one more than 2 seconds after the last, only shows the toast
                // and records the time.
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressed = System.currentTimeMillis();
            } else {
                // A second press within 2 seconds closes this activity.
                finish();
            }
            return true;
        }
        // Keys other than back keep the base behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opened lazily by toggleFlash or the permission result and released in onDestroy.
     */
    public Camera camera;
    /**
     * Passed to Camera.open; 0 is the first camera the system lists.
     */
    public int cameraId = 0;
    /**
     * Holder of surfaceview, kept so surfaceCallback can attach the preview again when the surface
     * is created.
     */
    public SurfaceHolder previewHolder;
    @BindView(R.id.surfaceview)
    public SurfaceView surfaceview;

    /**
     * 打开闪光灯
     */
    public void turnOnFlash() {
        // Turns the torch on through the camera parameters; any exception, including a null
        // camera, is printed and ignored, so flash pulses do nothing without a camera.
        try {
            Camera.Parameters parameter = camera.getParameters();// 获取相机参数
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);// 把参数配置给Camera实例
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭闪光灯
     */
    public void turnOffFlash() {
        // Mirror of turnOnFlash with the torch off; errors are likewise printed and ignored.
        try {
            Camera.Parameters parameter = camera.getParameters();// 获取相机参数
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);// 把参数配置给Camera实例
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //相机参数不可用时返回true（无法开启闪光灯）
    public boolean isFlashUnavailable() {
        // True when there is no camera, when its parameters are null, or when reading them throws.
        if (camera != null) {
            try {
                return camera.getParameters() == null;
            } catch (Exception e) {
                Log.e("1909", "========Exception=========");
                return true;
            }
        }
        Log.e("1909", "==========");
        return true;
    }

    /**
     * A no-op frame callback given to the preview; the frames are ignored.
     */
    public static Camera.PreviewCallback emptyPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {

        }
    };

    /**
     * Opens the camera, attaches its preview to surfaceview and starts it; if open fails camera
     * stays null, and if a later step fails the camera stays open without a running preview.
     */
    public final void openCamera() {
        try {
            camera = Camera.open(cameraId);

            // The callback lets the preview be attached again if the surface is only created
            // later.
            previewHolder = surfaceview.getHolder();
            previewHolder.addCallback(surfaceCallback);
            previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            camera.setPreviewDisplay(previewHolder);
            camera.setPreviewCallback(emptyPreviewCallback);
            camera.startPreview();

        } catch (Exception e) {
            Log.e("1909", "Exception");
            e.printStackTrace();
        }
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {


        // Attaches the preview again once the surface exists; any failure is only logged.
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e("111", "surfaceCreated");
            try {
                camera.setPreviewDisplay(previewHolder);

                camera.setPreviewCallback(emptyPreviewCallback);

            } catch (Throwable t) {

                Log.e("111", "Exception in setPreviewDisplay()");

            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width,

                                   int height) {

            // Picks the smallest supported preview size that fits the new surface; if none fits
            // the size is left unchanged, and any error is ignored.
            Log.e("111", "surfaceChanged");
            try {
                final Camera.Parameters parameters = camera.getParameters();


                final Camera.Size size = choosePreviewSize(width, height, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
                camera.setParameters(parameters);

            } catch (Exception e) {

            }

        }

        // Only logs; the camera is kept open and is released in onDestroy.
        public void surfaceDestroyed(SurfaceHolder holder) {

            Log.e("111", "surfaceDestroyed");

        }

    };

    /**
     * Just forwards to findOptimalPreviewSize.
     */
    public static Camera.Size choosePreviewSize(int width, int height, Camera.Parameters parameters) {
        return findOptimalPreviewSize(width, height, parameters);
    }

    // 在不超过给定宽高的预览尺寸中取面积最小的
    public static Camera.Size findOptimalPreviewSize(int width, int height, Camera.Parameters parameters) {
        // Among sizes no larger than width × height, keeps the one with the smallest area; ties
        // keep the first seen, and null means none fits. Worked: 640 × 480 with 1920 × 1080, 640 ×
        // 480 and 320 × 240 gives 320 × 240.
        Camera.Size optimalSize = null;
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizes) {
            if (size.width <= width && size.height <= height) {
                if (optimalSize == null) {
                    optimalSize = size;
                } else {
                    int resultArea = optimalSize.width * optimalSize.height;
                    int newArea = size.width * size.height;
                    if (newArea < resultArea) optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Handles the camera request by reading only the first permission. The camera is opened before
     * the grant is checked, so a denied request just fails inside openCamera; a grant flips the
     * torch setting without isFlashUnavailable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("1909", "requestCode: " + requestCode);
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (camera == null) {
                openCamera();
            }
            // grantResults is read only when permissions is not empty, so index 0 exists.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!PreferenceUtil.getBoolean("professionFlash", false)) {
                    PreferenceUtil.putBoolean("professionFlash", true);
                    iv_flash.setImageResource(R.mipmap.icon_flash_on);
                    iv_full_flash.setVisibility(View.VISIBLE);
                } else {
                    PreferenceUtil.putBoolean("professionFlash", false);
                    iv_flash.setImageResource(R.mipmap.icon_bg_flash);
                    iv_full_flash.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(MainActivity.this, "需要相机权限才能开启闪光灯", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result code 101 from the settings screen hides the pro entry and the limit overlay, as
     * showVipDialog does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iv_home_pro == null) return;
        if (resultCode == 101) {
            iv_home_pro.setVisibility(View.GONE);
            if (csl_seek_none != null) {
                csl_seek_none.setVisibility(View.GONE);
            }
        }
    }

    /** 接口实现 */

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast expects the service's LocalBinder, which only exists because the service runs
        // in this app's process.
        ProfessionService.LocalBinder binder = (ProfessionService.LocalBinder) iBinder;
        professionService = binder.getService();
        // The listener is attached before playback resumes, so onStarted, onStopped and onTick
        // arrive from the first beat.
        professionService.setListener(this);
        serviceBound = true;
        if (professionService != null) {
            // If the saved flag says playing while the service is idle, stop() is called before
            // the notification is built.
            if (!professionService.isPlaying()) {
                if (PreferenceUtil.getBoolean("profession_play", false)) {
                    professionService.stop();
                }

            }
        }
        // Built here so the notification reflects the service state; updateNotification does
        // nothing until this point.
        initNotification();
    }

    /**
     * Clears only the flag; professionService keeps its last value, which isServiceReady guards
     * against.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        serviceBound = false;
    }

    /**
     * Binds on every start with BIND_AUTO_CREATE, which creates the service if needed; the
     * connection arrives later in onServiceConnected.
     */
    @Override
    public void onStart() {
        Intent intent = new Intent(this, ProfessionService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        super.onStart();

    }

}
