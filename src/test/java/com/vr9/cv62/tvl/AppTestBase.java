/*
 * Gives every Robolectric test here the same start. Shared state is reset before each test, and
 * the app is launched through its manifest launcher intent with the playback service already
 * bound. Helpers then move the paused main-looper clock in small steps. Tests call launch or
 * launchFirstTime, which set controller and service, then act through click, drag and settlePanel
 * and let queued work run with idle. JUnit makes a new instance per test, so service starts null
 * in each test and is shared only by the relaunches inside it.
 */
package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.vr9.cv62.tvl.service.ProfessionService;

import metronome.app.core.shared.util.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Starts the app as a launcher does and drives it on the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Holds the controller of the most recent launch; tests use it to pause, resume, stop or
     * destroy that activity.
     */
    protected ActivityController<MainActivity> controller;
    /**
     * Built by the first launch of a test and bound again for every later launch in it, so
     * playback keeps running across an activity relaunch.
     */
    protected ProfessionService service;
    /** The choreographer is paused: layout and the messages queued behind it wait for a frame. */
    protected static final long FRAME_MS = 20;

    @Before
    public void resetStandIns() {
        // Frames only as the clock moves, so the guides' endless animations do not spin idle().
        ShadowChoreographer.setPaused(true);
        // Each test starts unpaid, with no ad fill and the full-screen ad request count at zero; a
        // test that needs another answer sets it itself.
        PayUtil.setPaid(false);
        BFYAdMethod.setAdFilled(false);
        BFYAdMethod.fullScreenRequests = 0;
        // LocalBroadcastManager is a process-wide singleton: start each test with a new one.
        try {
            // Clearing the static instance makes the next getInstance build a new manager, so
            // receivers registered by an earlier test's activity never get this test's broadcasts.
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, the test fails at once rather than running with
            // receivers left over from an earlier test.
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app as a returning user: the first launch's guides already seen (their endless
     * animations would keep a layout pass pending, which holds back the main looper's messages).
     */
    protected MainActivity launch() {
        // Stores the guides as seen, the tempo at 60 and background play on; expected values such
        // as "BPM 60" and the service outliving a destroyed activity rest on these.
        PreferenceUtil.putBoolean("isGuideShow", true);
        PreferenceUtil.putInt("professionDegree", 60);
        PreferenceUtil.putBoolean("backstage_play", true);
        return launchFirstTime();
    }

    /** Resolves the launcher intent from the manifest and starts that activity. */
    protected MainActivity launchFirstTime() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // Robolectric creates no service on bind: hand it the binder of the app's own service.
        if (service == null) {
            service = Robolectric.setupService(ProfessionService.class);
            // Binding to this component name now hands back the service's own binder, so the
            // activity's connection gets this same instance.
            shadowOf(context).setComponentNameAndServiceForBindService(
                    new ComponentName(context, ProfessionService.class), service.onBind(null));
        }
        // The manifest's launcher entry picks the activity, so the test starts whatever a launcher
        // would start.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // The cast is unchecked: if the launcher were not a MainActivity, the failure would
            // only show as a ClassCastException at the return below.
            @SuppressWarnings("unchecked")
            Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible in the order of a real
            // launch.
            controller = Robolectric.buildActivity(launcher, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // One frame lets the first layout pass, and the messages held behind it, run before the
        // activity is handed back.
        idle(FRAME_MS);
        return controller.get();
    }

    /** Lets ms pass a frame at a time, so that layout passes, and the messages they hold back, run. */
    protected static void idle(long ms) {
        // The clock moves in steps of at most 5 ms, so idle(12) moves 5, 5 and then 2 ms, and
        // timers due within that time fire in order.
        for (long passed = 0; passed < ms; passed += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(5, ms - passed)));
        }
        // A last idle runs what the final step left due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The panel scrolls only as it is drawn, which Robolectric never does: scroll it a frame at a time. */
    protected static void settlePanel(MainActivity activity, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState state) {
        // Stops when the panel reaches the state, or after 200 steps of 16 ms, about 3.2 seconds
        // of clock.
        for (int i = 0; i < 200 && activity.mLayout.getPanelState() != state; i++) {
            idle(16);
            // computeScroll moves the panel's scroller one step, the work that drawing would
            // otherwise trigger.
            activity.mLayout.computeScroll();
        }
        org.junit.Assert.assertEquals(state, activity.mLayout.getPanelState());
    }

    /** Drags a view by dx, dy from its centre, holds still, and lifts the finger. */
    protected static void drag(View view, float dx, float dy) {
        long down = android.os.SystemClock.uptimeMillis();
        // Coordinates are in the view's own space because the events go straight to the view, not
        // through the window.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The repeated move at the same point 450 ms later keeps the finger still before the lift.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The posted notification, drawn as the system would. */
    protected static View notificationView() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        // Reads the notification posted with id 1 and inflates its expanded layout into a real
        // view whose buttons can be clicked.
        return shadowOf(manager).getNotification(1).bigContentView.apply(app, null);
    }

    /** The resource a view's image was made from. */
    protected static int imageOf(android.widget.ImageView view) {
        // Gives a resource id, so tests compare which image was set rather than how it looks.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Clicks a view and lets a frame pass, so the next bound click registers. */
    protected static void click(View view) {
        view.performClick();
        idle(FRAME_MS);
    }
}
