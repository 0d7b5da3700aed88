/*
 * Lists the named view animations. Each constant builds a fresh BaseViewAnimator whose
 * setupAnimation fills its animator set for the given target view.
 */
package animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations AnimationComposer can play. Each call to createAnimator gives a new animator.
 */
public enum AnimationSpec {

    /**
     * Shrinks slightly, then wobbles at a slightly larger size and settles back.
     */
    Tada {
        @Override
        public BaseViewAnimator createAnimator() {
            return new BaseViewAnimator() {
                @Override
                protected void setupAnimation(View target) {
                    // The three animators start together, and each spreads its ten keyframes
                    // evenly over the shared duration. The view tilts -3 degrees while at 0.9
                    // scale, then rocks between ±3 degrees while held at 1.1.
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                            ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                            ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
                }
            };
        }
    };

    public abstract BaseViewAnimator createAnimator();
}
