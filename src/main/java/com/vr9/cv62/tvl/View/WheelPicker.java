/*
 * Specialises the scroll picker as a vertical wheel showing 5 text items. It translates the base
 * class's hooks into its own two listener interfaces and draws the strings. OnWheelChangeListener
 * receives scroll, state and centre-item changes; OnItemSelectedListener receives the item at
 * rest.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A vertical wheel of text items: drag and fling, settling on the nearest item.
 */
public class WheelPicker extends ScrollPickerView<String> {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object item, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int distance);

        /** 0 idle, 1 dragging, 2 settling. */
        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int itemPos);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        // Vertical with 5 visible items, so each item is a fifth of the height.
        super(context, attrs, true, 5);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectedItemPosition(int position) {
        setSelectedPosition(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    /**
     * Replaces the base hook without calling it, so the base OnSelectedListener gets no
     * onScrollSelect from this class.
     */
    @Override
    protected void onScrollPosition(int item) {
        if (wheelChangeListener != null) {
            // The distance is the item index times the item length: item 3 in a 500 px view gives
            // 300.
            wheelChangeListener.onWheelScrolled(Math.round(item * itemSize()));
            wheelChangeListener.onWheelSelected(item);
        }
    }

    @Override
    protected void onSettled(int item) {
        // The base call reports idle and onSelected first, then the item listener gets the string
        // at that index.
        super.onSettled(item);
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this, getData().get(item), item);
        }
    }

    @Override
    protected void onScrollStateChanged(int state) {
        if (wheelChangeListener != null) {
            wheelChangeListener.onWheelScrollStateChanged(state);
        }
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float centre, float size, boolean selected) {
        // Text is 60% of the slot when selected, 45% otherwise.
        paint.setTextSize(size * (selected ? 0.6f : 0.45f));
        paint.setColor(selected ? Color.parseColor("#FF2F3B55") : Color.parseColor("#FF999999"));
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the slot.
        canvas.drawText(item, getWidth() / 2f, centre - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
