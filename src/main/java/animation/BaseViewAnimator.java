/*
 * Template for view animations built around one AnimatorSet. Subclasses fill the set in
 * setupAnimation, and animate always runs reset, setupAnimation and start in that order, so each
 * run begins from a neutral view state. Interpolator, start delay and listeners go straight onto
 * the set. Duration is kept in a field and only pushed to the set in start.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import viewutil.ViewProperties;

public abstract class BaseViewAnimator {
    private AnimatorSet animatorSet = new AnimatorSet();

    private long duration = 1000;

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener l) {
        animatorSet.addListener(l);
        return this;
    }

    /**
     * Resets first so the subclass builds its animators against a fully opaque, unscaled,
     * untranslated and unrotated view.
     */
    public void animate(View target) {
        reset(target);
        setupAnimation(target);
        start();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public long getDuration() {
        return duration;
    }

    protected abstract void setupAnimation(View target);


    public void reset(View target) {

        ViewProperties.setAlpha(target, 1);
        ViewProperties.setScaleX(target, 1);
        ViewProperties.setScaleY(target, 1);
        ViewProperties.setTranslationX(target, 0);
        ViewProperties.setTranslationY(target, 0);
        ViewProperties.setRotation(target, 0);
        ViewProperties.setRotationY(target, 0);
        ViewProperties.setRotationX(target, 0);
        // Puts the pivot at the measured centre; for example, a 200 px by 80 px view pivots at
        // 100, 40. A view that has not been measured has size 0 and pivots at its top-left corner.
        ViewProperties.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        ViewProperties.setPivotY(target, target.getMeasuredHeight() / 2.0f);

    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseViewAnimator setStartDelay(long startDelay) {
        getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    /**
     * Duration reaches the set only here, so a setDuration call made after start does not change
     * the run already started.
     */
    public void start() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

}
