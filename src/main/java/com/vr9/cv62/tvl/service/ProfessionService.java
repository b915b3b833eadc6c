/*
 * Clients bind through LocalBinder, which hands back the instance itself, then set a listener,
 * tones and BPM before calling start. start also calls startService, so after the client unbinds
 * the service stays alive until stop calls stopSelf. The tick runnable and every listener call run
 * on the main thread.
 */
package com.vr9.cv62.tvl.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

import metronome.app.core.shared.util.PreferenceUtil;

/**
 * Plays the beat pattern: one beat every 60000 / BPM ms on the main looper, looping over the
 * tones (2 stressed click, 1 secondary click, 3 silent), and reports each beat through onTick.
 * While playing it keeps itself started, so playback can outlive the screen that bound it.
 */
public class ProfessionService extends Service {

    public interface ServiceCallback {
        void onStarted();

        void onStopped();

        void onBpmChanged(int bpm);

        void onTick(int tone, int imageViewIndex);
    }

    public class LocalBinder extends Binder {
        public ProfessionService getService() {
            return ProfessionService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * The main looper puts ticks and listener calls on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServiceCallback listener;
    private List<HistoryInfo> tones = new ArrayList<>();
    /**
     * 1000 ms is 60 BPM until setBpm is called.
     */
    private long interval = 1000L;
    /**
     * Index into tones; wraps to 0 when it runs past the end.
     */
    private int beat;
    private boolean playing;
    private SoundPool soundPool;
    private int stressSound;
    private int secondarySound;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With no tones it plays nothing but keeps rescheduling, so beats start once tones are
            // set.
            if (!tones.isEmpty()) {
                // Also covers a shorter list set mid-play: beat 5 with 4 tones restarts at 0.
                if (beat >= tones.size()) {
                    beat = 0;
                }
                int tone = tones.get(beat).getTone();
                if (tone == 2) {
                    soundPool.play(stressSound, 1f, 1f, 1, 0, 1f);
                } else if (tone == 1) {
                    soundPool.play(secondarySound, 1f, 1f, 1, 0, 1f);
                }
                if (listener != null) {
                    // Fires for silent tones too, so the display keeps time on them.
                    listener.onTick(tone, beat);
                }
                beat++;
            }
            // Each beat posts the next, so a changed interval applies from the following beat.
            handler.postDelayed(this, interval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Two streams let both clicks sound at once.
        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .build();
        // SoundPool loads asynchronously; a play before loading finishes is silent.
        stressSound = soundPool.load(this, R.raw.click_stress, 1);
        secondarySound = soundPool.load(this, R.raw.click_secondary, 1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Removing the tick first keeps a pending beat from playing on the released pool.
        handler.removeCallbacks(tick);
        playing = false;
        soundPool.release();
        super.onDestroy();
    }

    public void setListener(ServiceCallback listener) {
        this.listener = listener;
    }

    /** Takes effect from the next beat. */
    public void setTones(List<HistoryInfo> tones) {
        this.tones = tones;
    }

    public void setBpm(int bpm) {
        // Integer division: 120 BPM gives 500 ms, 90 gives 666 ms, and bpm must be nonzero or it
        // throws ArithmeticException.
        interval = 60000L / bpm;
        PreferenceUtil.putLong("professionInterval", interval);
        if (listener != null) {
            listener.onBpmChanged(bpm);
        }
    }

    public void start() {
        // A second start while playing does nothing and does not reset the beat.
        if (playing) {
            return;
        }
        playing = true;
        beat = 0;
        startService(new Intent(this, ProfessionService.class));
        // post, not postDelayed, so the first beat sounds immediately.
        handler.post(tick);
        if (listener != null) {
            listener.onStarted();
        }
    }

    public void stop() {
        // The callback is removed and onStopped is reported even when nothing was playing.
        handler.removeCallbacks(tick);
        if (playing) {
            playing = false;
            stopSelf();
        }
        if (listener != null) {
            listener.onStopped();
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
