/*
 * Holds fixed rotation, scale, translation and alpha values for a view and applies them through
 * Android's animation system. attach gives each view one zero-length animation that keeps its
 * effect after it ends, cached in a weak map. On each frame, applyTransformation reads the view
 * through a weak reference and builds the matrix in applyMatrix. That matrix applies camera
 * rotation about the pivot, then scaling about the pivot, then translation. setAlpha stores the
 * value and invalidates the view so the next frame picks it up.
 */
package com.talrilor.ticket.View;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class Rotate3dAnimation extends Animation {


    /**
     * Keyed weakly by view, so a cached animation does not keep its view alive.
     */
    private static final WeakHashMap<View, Rotate3dAnimation> viewAnimations =
            new WeakHashMap<View, Rotate3dAnimation>();
    private static final int ANIMATION_SDK =
            Integer.valueOf(Build.VERSION.SDK).intValue();

    private final WeakReference<View> viewRef;
    private final Camera camera = new Camera();

    private float alpha = 1;

    private float pivotX;

    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;
    private boolean useExplicitPivot;

    private final RectF before = new RectF();
    private final RectF after = new RectF();
    private final Matrix matrix = new Matrix();

    /**
     * Zero duration with fill-after makes the animation end at once but keep its transformation
     * applied on later frames.
     */
    private Rotate3dAnimation(View forView) {
        setDuration(0);
        setFillAfter(true);
        forView.setAnimation(this);
        this.viewRef = new WeakReference(forView);
    }

    /**
     * Returns the animation attached to the given view, creating and attaching a new one if needed.
     *
     * @param view Target of the animation (must not be null)
     * @return Animation that applies the transformation properties to the view.
     */
    public static Rotate3dAnimation attach(View view) {
        Rotate3dAnimation animation = viewAnimations.get(view);
        // A cached animation is reused only while it is still the view's current animation; if the
        // view was given another one, a fresh instance replaces the map entry.
        if (animation == null || animation != view.getAnimation()) {
            animation = new Rotate3dAnimation(view);
            viewAnimations.put(view, animation);
        }
        return animation;
    }

    private void applyMatrix(final Matrix m, final View view) {

        float w = view.getWidth();
        float h = view.getHeight();

        // Without an explicit pivot the view's centre is used, e.g. a 100x40 view pivots at (50,
        // 20).
        float px = useExplicitPivot ? pivotX : (w / 2);
        float py = useExplicitPivot ? pivotY : (h / 2);

        // ROTATION_X, ROTATION_Y

        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {

            final Camera camera = this.camera; // touch locally
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(m);
            camera.restore();
            // Moving the pivot to the origin before the camera matrix and back afterwards makes
            // the rotation turn around the pivot.
            m.preTranslate(-px, -py);
            m.postTranslate(px, py);
        }
        // SCALE_X, SCALE_Y
        if (scaleX != 1 || scaleY != 1) {
            m.postScale(scaleX, scaleY);
            // These offsets keep the pivot fixed under scaling: w=100, px=50, scaleX=2 gives
            // sx=-(0.5)*(200-100)=-50, so x=50 scales to 100 and shifts back to 50.
            final float sx = -(px / w) * ((scaleX * w) - w);
            final float sy = -(py / h) * ((scaleY * h) - h);
            m.postTranslate(sx, sy);
        }

        // TRANSLATE_X, TRANSLATE_Y
        m.postTranslate(translationX, translationY);
    }

    /**
     * Sets the alpha and invalidates the view if it is still alive.
     */

    public void setAlpha(float value) {
        if (alpha != value) {
            alpha = value;
            final View v = viewRef.get();
            if (v != null) {
                v.invalidate();
            }
        }
    }


    /**
     * interpolatedTime is ignored; every frame gets the same stored alpha and matrix, and nothing
     * is applied once the view has been collected.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View v = viewRef.get();
        if (v != null) {

            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), v);

        }
    }
}
