/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which no registry serves. Swiping back
 * is not rebuilt: this only keeps the switch the screens set.
 */
package me.imid.swipebacklayout.lib;

/**
 * Unlike the library's SwipeBackLayout, this is no FrameLayout view.
 */
public class SwipeBackLayout {
    private boolean enableGesture = true;

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }
}
