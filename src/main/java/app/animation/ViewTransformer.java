/*
 * Emulates view transform properties (alpha, translation, rotation on three axes, scale, pivot) by
 * attaching a zero-length Animation to the view, whose applyTransformation rebuilds the transform
 * from stored fields on every draw. getInstance keeps one transformer per view. Every geometric
 * setter runs in the same order: snapshot the transformed bounds in parent coordinates, store the
 * value, then invalidate the parent over the union of the old and new bounds. The reusable RectF,
 * Matrix and Camera fields carry that state between the steps.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies view property changes through an Animation registered on the view.
 * We:
 *
 * 1. Register an animation on the view
 * 2. When invoked we apply the transformation matrix on the view's canvas,
 *    and invalidate the parent such that it animates correctly on top of
 *    other views
 * 3. Similarly we apply alpha onto the Transformation
 * 4. On each new property setting call we update the underlying properties
 *    and invalidate the parent
 */
public final class ViewTransformer extends Animation {
    /**
     * VERSION.SDK is a String, so it is parsed before it is compared with HONEYCOMB.
     */
    public final static boolean isPreHoneycomb  =
            Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keys are held weakly, so an entry goes away once its view is collected; the transformer
     * reaches the view only through a WeakReference.
     */
    private final static WeakHashMap<View, ViewTransformer> instances =
            new WeakHashMap<View, ViewTransformer>();
    public static ViewTransformer getInstance(View view) {
        ViewTransformer transformer = instances.get(view);
        // A cached transformer is reused only while it is still the view's current animation.
        // Otherwise a fresh one is installed with default values (alpha and scale 1, the rest 0),
        // so earlier settings are lost.
        if (transformer == null || transformer != view.getAnimation()) {
            transformer = new ViewTransformer(view);
            instances.put(view, transformer);
        }
        return transformer;
    }

    private float alpha = 1.0f;
    private float translationX;
    private float translationY;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private boolean hasPivot;
    private float pivotX;
    private float pivotY;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private final WeakReference<View> viewRef;

    private ViewTransformer(View view) {
        // Zero duration with fillAfter makes the animation end at once and keep applying its final
        // transformation, so each redraw reflects the current fields.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime is ignored because the result depends only on the stored properties. If
        // the view has been collected, t is left untouched.
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            computeMatrix(t.getMatrix(), view);
        }
    }

    private void computeMatrix(Matrix matrix, View view) {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // Without an explicit pivot the centre is used: a 200 by 100 view pivots at (100, 50).
        float px = hasPivot ? pivotX : viewWidth / 2.0f;
        float py = hasPivot ? pivotY : viewHeight / 2.0f;
        float rotX = rotationX;
        float rotY = rotationY;
        float rotZ = rotation;
        // Camera.getMatrix overwrites the matrix, so rotation must come first and the later steps
        // post-concatenate. The pre- and post-translations move the pivot to the origin and back,
        // so the view turns about (px, py).
        if (rotX != 0 || rotY != 0 || rotZ != 0) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotX);
            camera.rotateY(rotY);
            camera.rotateZ(-rotZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
        float sx = scaleX;
        float sy = scaleY;
        if (sx != 1.0f || sy != 1.0f) {
            matrix.postScale(sx, sy);
            // postScale scales about the origin, and this shift moves the pivot back. With width
            // 200, px 100 and sx 2, the pivot lands at 200 and is shifted by -(100/200)*(400-200)
            // = -100, back to 100.
            matrix.postTranslate(-(px / viewWidth) * ((sx * viewWidth) - viewWidth),
                    -(py / viewHeight) * ((sy * viewHeight) - viewHeight));
        }
        matrix.postTranslate(translationX, translationY);
    }

    private void snapshotBounds() {
        View view = viewRef.get();
        if (view != null) {
            // This must run before a setter changes any field, because invalidateBounds unions
            // these old bounds with the new ones.
            computeBounds(oldBounds, view);
        }
    }

    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        // The reset is needed because computeMatrix leaves the matrix as given when there is no
        // rotation.
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(bounds);
        // The offset turns view-local coordinates into parent coordinates, which is what
        // parent.invalidate expects.
        bounds.offset(view.getLeft(), view.getTop());

        if (bounds.right < bounds.left) {
            float temp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = temp;
        }
        if (bounds.bottom < bounds.top) {
            float temp = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = temp;
        }
    }

    private void invalidateBounds() {
        View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            RectF bounds = this.newBounds;
            computeBounds(bounds, view);
            bounds.union(oldBounds);
            View parent = (View) view.getParent();
            // Floor and ceil round outward so partly covered pixels are redrawn: left 10.4 and
            // right 50.2 give 10 and 51.
            parent.invalidate((int) Math.floor(bounds.left),
                    (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right),
                    (int) Math.ceil(bounds.bottom));
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Stays 0 until a pivot is set, even though computeMatrix pivots at the view centre until
     * then.
     */
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getScrollX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public float getY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                // Alpha does not change the view's bounds, so redrawing the view itself is enough
                // and no snapshot is taken.
                view.invalidate();
            }
        }
    }

    public void setPivotX(float value) {
        // !hasPivot makes the first call take effect even when value equals the stored 0. Setting
        // one coordinate drops the centre default for both, so setPivotX(50) on a 200 by 100 view
        // gives the pivot (50, 0).
        if (!hasPivot || pivotX != value) {
            snapshotBounds();
            hasPivot = true;
            pivotX = value;
            invalidateBounds();
        }
    }

    public void setPivotY(float value) {
        if (!hasPivot || pivotY != value) {
            snapshotBounds();
            hasPivot = true;
            pivotY = value;
            invalidateBounds();
        }
    }

    /**
     * If the value were assigned before snapshotBounds, the old area would be lost and stale
     * pixels would stay where the view was drawn.
     */
    public void setRotation(float value) {
        if (rotation != value) {
            snapshotBounds();
            rotation = value;
            invalidateBounds();
        }
    }

    public void setRotationX(float value) {
        if (rotationX != value) {
            snapshotBounds();
            rotationX = value;
            invalidateBounds();
        }
    }

    public void setRotationY(float value) {
        if (rotationY != value) {
            snapshotBounds();
            rotationY = value;
            invalidateBounds();
        }
    }

    public void setScaleX(float value) {
        if (scaleX != value) {
            snapshotBounds();
            scaleX = value;
            invalidateBounds();
        }
    }

    public void setScaleY(float value) {
        if (scaleY != value) {
            snapshotBounds();
            scaleY = value;
            invalidateBounds();
        }
    }

    public void setTranslationX(float value) {
        if (translationX != value) {
            snapshotBounds();
            translationX = value;
            invalidateBounds();
        }
    }

    public void setTranslationY(float value) {
        if (translationY != value) {
            snapshotBounds();
            translationY = value;
            invalidateBounds();
        }
    }

    /**
     * Converts an absolute position into a translation: with left 30, setX(100) stores
     * translationX 70.
     */
    public void setX(float value) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationX(value - view.getLeft());
        }
    }

    public void setY(float value) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }

    // Reused state to avoid allocating extra garbage
    private final RectF oldBounds = new RectF();
    /**
     * oldBounds carries the pre-change area from snapshotBounds to invalidateBounds within one
     * setter call, and newBounds is scratch for invalidateBounds only.
     */
    private final RectF newBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Camera camera = new Camera();
}
