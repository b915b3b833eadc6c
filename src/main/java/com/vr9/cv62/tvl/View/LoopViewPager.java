/*
 * Auto-advances pages on the view's own message queue by reposting a runnable every three seconds.
 * The looping flag survives detach and attach, so a turned-on loop resumes when the view returns
 * to a window.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can turn its pages on its own, from the last back to the first.
 */
public class LoopViewPager extends ViewPager {
    private static final long TURN_MS = 3000;
    private boolean looping;

    /**
     * Reposts itself each run even with no adapter or no pages, so looping continues until
     * callbacks are removed.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // Wraps with the modulo: with 3 pages, item 2 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, TURN_MS);
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLooperPic(boolean loop) {
        looping = loop;
        // Clearing any pending turn first means repeated calls never stack two runnables.
        removeCallbacks(turnPage);
        if (loop) {
            postDelayed(turnPage, TURN_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turn so it cannot keep running while off screen.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach removed the callback, so the loop is restarted here if it was on.
        setLooperPic(looping);
    }
}
