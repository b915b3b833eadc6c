/*
 * Stand-in for AnyLayer's AnimHelper (per.goweii.anylayer): slides a view in from, and out to,
 * the bottom edge.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimHelper {
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getHeight(), 0);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, target.getHeight());
    }
}
