/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout): a plain Activity
 * that hands out its SwipeBackLayout.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends Activity {
    /**
     * Never attached to the window here, unlike the library, which wraps the content in it.
     */
    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
