/*
 * Stand-in for AnyLayer (per.goweii.anylayer), the dialog library, which no registry serves.
 * show() inflates the content view over the activity's window on a scrim of the given colour, at
 * the given gravity, binds the data and wires the clicks; dismiss() removes it and tells the
 * dismiss listener. The back key and a touch outside the content dismiss it unless turned off.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AnyLayer {
    private final Activity activity;
    private int layoutId;
    private int backgroundColor;
    private int gravity = Gravity.CENTER;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private LayerManager.IAnim contentAnim;
    private LayerManager.IDataBinder dataBinder;
    private LayerManager.OnLayerDismissListener dismissListener;
    private final SparseArray<LayerManager.OnLayerClickListener> clicks = new SparseArray<>();
    private FrameLayout container;
    private View content;

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    public static AnyLayer with(Activity activity) {
        return new AnyLayer(activity);
    }

    public AnyLayer contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        this.backgroundColor = color;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        this.contentAnim = anim;
        return this;
    }

    public AnyLayer onClickToDismiss(int viewId) {
        return onClick(viewId, (anyLayer, view) -> anyLayer.dismiss());
    }

    public AnyLayer onClick(int viewId, LayerManager.OnLayerClickListener listener) {
        clicks.put(viewId, listener);
        return this;
    }

    public AnyLayer onLayerDismissListener(LayerManager.OnLayerDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        this.dataBinder = binder;
        return this;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        container = new FrameLayout(activity);
        container.setBackgroundColor(backgroundColor);
        container.setClickable(true);
        container.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && cancelableOnClickKeyBack) {
                dismiss();
            }
            return true;
        });
        content = LayoutInflater.from(activity).inflate(layoutId, container, false);
        content.setClickable(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = gravity;
        container.addView(content, params);
        decor.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus();
        for (int i = 0; i < clicks.size(); i++) {
            LayerManager.OnLayerClickListener listener = clicks.valueAt(i);
            content.findViewById(clicks.keyAt(i)).setOnClickListener(v -> listener.onClick(this, v));
        }
        if (dataBinder != null) {
            dataBinder.bind(this);
        }
        if (contentAnim != null) {
            content.post(() -> contentAnim.inAnim(content).start());
        }
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        FrameLayout shown = container;
        container = null;
        if (dismissListener != null) {
            dismissListener.onDismissing(this);
        }
        if (contentAnim == null) {
            remove(shown);
            return;
        }
        Animator out = contentAnim.outAnim(content);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove(shown);
            }
        });
        out.start();
    }

    private void remove(FrameLayout shown) {
        ((ViewGroup) shown.getParent()).removeView(shown);
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    public boolean isShow() {
        return container != null;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) content.findViewById(viewId);
    }
}
