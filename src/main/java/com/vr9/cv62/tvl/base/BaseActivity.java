package com.vr9.cv62.tvl.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Template for screens: onCreate sets the layout, binds ButterKnife views, then calls initView.
 * Binding needs the content view first, and initView may rely on bound fields.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);
}
