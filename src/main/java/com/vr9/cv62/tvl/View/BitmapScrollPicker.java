/*
 * Draws each bitmap for the horizontal picker it inherits from ScrollPickerView. The base class
 * gives it 11 visible slots, sets each slot's centre and size, and flags the selected one.
 * drawItem only scales and places the bitmap inside that slot.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A horizontal scroll picker of bitmaps: the selected one full height, the others shorter and
 * faded.
 */
public class BitmapScrollPicker extends ScrollPickerView<Bitmap> {
    /**
     * Reused across every draw call so no Paint or RectF is allocated per frame; bitmap filtering
     * smooths the scaling.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the list itself through the base setter, so later changes to it show on the next
     * redraw.
     */
    public void setData(CopyOnWriteArrayList<Bitmap> data) {
        super.setData(data);
    }

    @Override
    protected void drawItem(Canvas canvas, Bitmap item, float centre, float size, boolean selected) {
        // Selected items span the view's full height, the rest half; a 200 px tall view gives 200
        // and 100.
        float height = selected ? getHeight() : getHeight() * 0.5f;
        // Width follows the bitmap's aspect ratio but is capped at half the slot length, e.g. slot
        // 80, height 100, a 200x100 bitmap gives min(40, 200) = 40.
        float width = Math.min(size * 0.5f, height * item.getWidth() / item.getHeight());
        bounds.set(centre - width / 2, (getHeight() - height) / 2, centre + width / 2, (getHeight() + height) / 2);
        // Unselected items are drawn at 110 of 255 opacity.
        paint.setAlpha(selected ? 255 : 110);
        canvas.drawBitmap(item, null, bounds, paint);
    }
}
