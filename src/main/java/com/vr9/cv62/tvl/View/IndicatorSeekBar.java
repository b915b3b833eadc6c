/*
 * A SeekBar subclass that adds no behaviour; its two-argument constructor lets layouts inflate it.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The full-screen tempo seekbar.
 */
public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
