/*
 * Builds and immediately starts a view animation from an AnimationSpec. The static from method
 * creates a Builder that holds the timing options. playOn copies those options into a new
 * composer, whose buildAnimator asks the spec for a BaseViewAnimator, applies duration,
 * interpolator, start delay and listeners, and starts it on the view. The started animator and the
 * view come back wrapped in a PendingAnimation. Playback begins inside playOn, so every option
 * must be set on the builder before that call.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import android.animation.Animator;

public class AnimationComposer {

    private AnimationSpec spec;
    private long duration;
    private long delay;
    private Interpolator interpolator;
    private List<Animator.AnimatorListener> listeners;
    private View target;

    private AnimationComposer(Builder builder) {
        this.spec = builder.spec;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.interpolator = builder.interpolator;
        this.listeners = builder.listeners;
        this.target = builder.view;
    }

    /**
     * Takes a fresh animator from the spec on each call and configures it through its chained
     * setters. It registers each collected listener before calling animate, because animate resets
     * the view and starts playback at once.
     */
    private BaseViewAnimator buildAnimator() {
        BaseViewAnimator animator = spec.createAnimator();
        animator.setDuration(duration)
                .setInterpolator(interpolator)
                .setStartDelay(delay);
        if (listeners.size() > 0) {
            for (Animator.AnimatorListener listener : listeners) {
                animator.addAnimatorListener(listener);
            }
        }
        animator.animate(target);
        return animator;
    }

    public static Builder from(AnimationSpec spec) {
        return new Builder(spec);
    }

    public static final class Builder {

        private View view;
        private AnimationSpec spec;
        /**
         * Duration in milliseconds used when setDuration is never called. The delay below defaults
         * to 0, so playback starts right away.
         */
        private long duration = 1000;

        private long delay = 0;

        private Interpolator interpolator;
        /**
         * Starts empty, so buildAnimator adds no listeners unless some are put here. The composer
         * takes this same list object rather than a copy.
         */
        private List<Animator.AnimatorListener> listeners = new ArrayList<>();

        private Builder(AnimationSpec spec) {
            this.spec = spec;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Records the target, then builds and starts the animation immediately. Each call makes a
         * new composer and a new animator from the spec, so calling it twice plays the animation
         * twice.
         */
        public PendingAnimation playOn(View view) {
            this.view = view;
            BaseViewAnimator animator = new AnimationComposer(this).buildAnimator();
            return new PendingAnimation(animator, view);
        }
    }

    public static final class PendingAnimation {

        private BaseViewAnimator animator;
        private View target;

        private PendingAnimation(BaseViewAnimator animator, View target) {
            this.target = target;
            this.animator = animator;
        }
    }
}
