/*
 * All drawing goes through drawMatrix. fitToView resets it to the centred fit, a pinch posts a
 * scale about the fingers' focus, and a one-finger move posts a translation. keepInside runs after
 * each change and pulls the picture back against the view's edges. zoom tracks the scale relative
 * to the fit and controls both the limits and whether dragging is allowed. The parent is told to
 * keep out of touches only while zoom is above 1.
 */
package com.video.buddy.videodownloader.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can pinch to zoom and drag to pan. Zoom 1 fits the whole picture in the
 * view, centred, and is the smallest allowed; setMaxZoom sets the largest. A new bitmap starts
 * again at zoom 1.
 */
public class TouchImageView extends AppCompatImageView {
    public final Matrix drawMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public float maxZoom = 3f;
    /**
     * Relative to the fitted scale, not absolute: 1 means the picture exactly fits, whatever its
     * pixel size.
     */
    public float zoom = 1f;
    /**
     * Where the tracked finger was at the previous event, so each move becomes a delta.
     */
    public float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is cut so the zoom stays between 1 and maxZoom.
                float target = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                // For example, with zoom 2.5, factor 1.5 and maxZoom 3, the target is 3, not 3.75,
                // and the step posted is 3 / 2.5 = 1.2.
                float step = target / zoom;
                zoom = target;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                drawMatrix.postScale(step, step, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Each new bitmap resets the view, so zoom and pan from the previous picture do not carry
        // over.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits whenever the size changes, such as after rotation; this is also where the first
        // fit happens if the bitmap arrived before layout.
        fitToView();
    }

    /**
     * Back to zoom 1. Before the first layout, or with no picture, it waits for onSizeChanged.
     */
    public void fitToView() {
        zoom = 1f;
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes both sides fit. For example, a 2000x1000 picture in a 1080x1920
        // view scales by min(0.54, 1.92) = 0.54 to 1080x540 and moves down by (1920 - 540) / 2 =
        // 690.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2f,
                (getHeight() - scale * drawable.getIntrinsicHeight()) / 2f);
        setImageMatrix(drawMatrix);
    }

    /**
     * Moves the picture so no gap opens at an edge; a side narrower than the view stays centred.
     */
    public void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the picture's own rectangle through the matrix to find where it now lies on screen.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(bounds);
        drawMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the move along one axis. In a 1000 px view, a picture at 100..700 fits and moves by
     * (1000 - 700 - 100) / 2 = 100, to 200..800. A wider one at 50..1550 moves by -50. One at
     * -900..600 moves by 400, so it ends at the right edge.
     */
    public static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a finger lifts, the drag goes on from the one that stays.
        int index = (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
        float x = event.getX(index);
        float y = event.getY(index);
        // Dragging requires zoom above 1, because at zoom 1 keepInside would pull any move
        // straight back.
        if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1 && zoom > 1f) {
            drawMatrix.postTranslate(x - lastX, y - lastY);
            keepInside();
        }
        // Updated on every event, including down and pinch events, so the first move after a touch
        // or a pinch does not jump.
        lastX = x;
        lastY = y;
        // While zoomed, the pager around the view must not take the drag for a page change.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
