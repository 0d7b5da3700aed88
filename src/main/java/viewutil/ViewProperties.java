/*
 * Gives one static setter per transform property, and each picks its target at call time. When
 * ViewTransformer.isPreHoneycomb is set, the value goes to the ViewTransformer for that view;
 * otherwise it goes to the View's own setter. Callers make the same call on every platform and
 * never branch themselves.
 */
package viewutil;

import android.view.View;

import app.animation.ViewTransformer;

/**
 * Sets view properties. Before Honeycomb views have no such setters, so the values go through the
 * ViewTransformer animation registered on the view; later platforms set them on the view itself.
 */
public final class ViewProperties {

    /**
     * Private so the class is used only through its static methods.
     */
    private ViewProperties() {
    }

    public static void setAlpha(View view, float alpha) {
        // The flag is read on every call, so each setter follows whatever value it holds at that
        // moment.
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    public static void setScaleX(View view, float scaleX) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setScaleX(scaleX);
        } else {
            view.setScaleX(scaleX);
        }
    }

    public static void setScaleY(View view, float scaleY) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setScaleY(scaleY);
        } else {
            view.setScaleY(scaleY);
        }
    }

    public static void setTranslationX(View view, float translationX) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setTranslationX(translationX);
        } else {
            view.setTranslationX(translationX);
        }
    }

    public static void setTranslationY(View view, float translationY) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setTranslationY(translationY);
        } else {
            view.setTranslationY(translationY);
        }
    }

    public static void setRotation(View view, float rotation) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setRotation(rotation);
        } else {
            view.setRotation(rotation);
        }
    }

    /**
     * rotationY turns the view about its vertical axis and rotationX about its horizontal one,
     * unlike setRotation, which turns it within the screen plane.
     */
    public static void setRotationY(View view, float rotationY) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setRotationY(rotationY);
        } else {
            view.setRotationY(rotationY);
        }
    }

    public static void setRotationX(View view, float rotationX) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setRotationX(rotationX);
        } else {
            view.setRotationX(rotationX);
        }
    }

    /**
     * The pivot is the point, in the view's own coordinates, about which scale and rotation are
     * applied.
     */
    public static void setPivotX(View view, float pivotX) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setPivotX(pivotX);
        } else {
            view.setPivotX(pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (ViewTransformer.isPreHoneycomb) {
            ViewTransformer.getInstance(view).setPivotY(pivotY);
        } else {
            view.setPivotY(pivotY);
        }
    }
}
