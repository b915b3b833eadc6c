/*
 * Keeps a fractional position in item units: 2.5 means halfway between items 2 and 3 sit at the
 * centre. Touch moves change it through moveTo, and a lifted finger starts a 300 ms settle
 * animation toward a whole item. When that animation ends, onSettled reports the item and the
 * scroll state returns to idle. Subclasses supply drawItem and may override the three protected
 * hooks to route events elsewhere.
 */
package com.vr9.cv62.tvl.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll picker over a data list, horizontal unless a subclass makes it vertical. A drag moves
 * it, a fling carries it on, and it settles on the nearest item, which it reports through
 * onSelected; while moving it reports the item under the centre through onScrollSelect.
 */
public abstract class ScrollPickerView<T> extends View {

    /**
     * onScrollSelect fires each time the rounded centre item changes during a drag or settle;
     * onSelected fires once at rest and on setSelectedPosition.
     */
    public interface OnSelectedListener {
        void onSelected(ScrollPickerView view, int position);

        void onScrollSelect(int position);
    }

    /** Scroll states: idle, dragged by a finger, settling after it is lifted. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Both are fixed at construction; itemSize divides the view length by visibleItems.
     */
    private final boolean vertical;
    private final int visibleItems;
    /**
     * Held by reference and not copied; setData leaves position as it is.
     */
    private List<T> data = new ArrayList<>();
    /** The item at the centre, fractional while moving. */
    private float position;
    /**
     * The last rounded position reported, so onScrollPosition fires only when it changes.
     */
    private int centreItem;
    private float lastTouch;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private OnSelectedListener listener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        // Defaults to horizontal with 11 visible items.
        this(context, attrs, false, 11);
    }

    protected ScrollPickerView(Context context, AttributeSet attrs, boolean vertical, int visibleItems) {
        super(context, attrs);
        this.vertical = vertical;
        this.visibleItems = visibleItems;
    }

    public void setData(List<T> data) {
        this.data = data;
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    /** Moves the selection there and reports it as selected. */
    public void setSelectedPosition(int selected) {
        stopSettling();
        // Out-of-range values are pinned, e.g. 20 on a 10-item list becomes 9.
        position = clamp(selected);
        centreItem = Math.round(position);
        invalidate();
        onSettled(centreItem);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    protected float itemSize() {
        // Width 1100 with 11 items gives 100 px per item; it is 0 before layout.
        return (vertical ? getHeight() : getWidth()) / (float) visibleItems;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemSize() <= 0 || data.isEmpty()) {
            // Returning false declines the gesture, so no later events of it arrive here.
            return false;
        }
        float touch = vertical ? event.getY() : event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                lastTouch = touch;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                onScrollStateChanged(STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving 50 px forward with 100 px items lowers position by 0.5, so
                // content follows the finger.
                moveTo(position - (touch - lastTouch) / itemSize());
                lastTouch = touch;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // With velocity -1000 px/s, 100 px items and position 3.2, the target is round(3.2
                // + 3) = 6.
                float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                // The tracker is released after each gesture and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries on for about a third of a second of its speed.
                settle(Math.round(clamp(position - velocity / itemSize() * 0.3f)));
                break;
        }
        return true;
    }

    private void moveTo(float newPosition) {
        position = clamp(newPosition);
        int item = Math.round(position);
        if (item != centreItem) {
            centreItem = item;
            onScrollPosition(item);
        }
        invalidate();
    }

    private void settle(int target) {
        onScrollStateChanged(STATE_SETTLING);
        // Animates from the current fractional position; a zero-distance settle still runs and
        // reports onSettled.
        settleAnimator = ValueAnimator.ofFloat(position, target);
        settleAnimator.setDuration(300);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(animation -> moveTo((float) animation.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a cancelled
            // settle from snapping and reporting a selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Snaps to the exact target, since the last animated frame may not land on it.
                    moveTo(target);
                    onSettled(target);
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            // Cleared so a second stop does nothing.
            settleAnimator = null;
        }
    }

    private float clamp(float value) {
        // An empty list gives max(0, min(v, -1)) = 0.
        return Math.max(0, Math.min(value, data.size() - 1));
    }

    /** The item under the centre changed while moving. */
    protected void onScrollPosition(int item) {
        if (listener != null) {
            listener.onScrollSelect(item);
        }
    }

    /** The picker came to rest on an item. */
    protected void onSettled(int item) {
        onScrollStateChanged(STATE_IDLE);
        if (listener != null) {
            listener.onSelected(this, item);
        }
    }

    /**
     * No-op hook for subclasses.
     */
    protected void onScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = itemSize();
        // With 11 visible items half is 6, one more than fits on each side, so partly visible edge
        // items are drawn.
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, (int) position - half);
        int last = Math.min(data.size() - 1, (int) position + half + 1);
        for (int i = first; i <= last; i++) {
            // Width 1100, position 4.5, item 5 with size 100 gives a centre of 550 + 50 = 600.
            float centre = (vertical ? getHeight() : getWidth()) / 2f + (i - position) * size;
            // Selection uses the same rounding as centreItem.
            drawItem(canvas, data.get(i), centre, size, i == Math.round(position));
        }
    }

    /** Draws one item centred at centre along the picker's axis, size long. */
    protected abstract void drawItem(Canvas canvas, T item, float centre, float size, boolean selected);
}
