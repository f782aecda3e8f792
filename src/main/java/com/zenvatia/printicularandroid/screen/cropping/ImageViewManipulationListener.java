/*
 * Keeps its own Matrix and applies it to the ImageView after every touch event and every quarter
 * turn. load must run once the view is laid out and its drawable is set, because the
 * fill-and-centre start and all bounds depend on both sizes. Each move changes the matrix by the
 * finger motion since the previous event. apply then enlarges and shifts the photo so it covers
 * the whole view. The rotation field only totals degrees for callers and is never used to build
 * the matrix.
 */
package com.zenvatia.printicularandroid.screen.cropping;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves (one finger), zooms (pinch) and, when enabled, rotates (two fingers) the photo of a matrix
 * ImageView, keeping the view covered and the photo no smaller than the minimum size.
 */
public class ImageViewManipulationListener implements View.OnTouchListener {
    private final boolean rotationEnabled;
    /**
     * The smallest allowed width and height of the photo's on-screen bounds in view pixels; null
     * means no limit.
     */
    private final Double minWidth;
    private final Double minHeight;
    private final Runnable onChange;
    private final Matrix matrix = new Matrix();
    /**
     * Degrees kept modulo 360. Java's % keeps the sign, so a total of -30 stays -30.
     */
    private double rotation;
    /**
     * The previous one-finger position and the previous two-finger distance and angle; each move
     * is measured against them.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public ImageViewManipulationListener(boolean rotationEnabled, Double minWidth, Double minHeight, Runnable onChange) {
        this.rotationEnabled = rotationEnabled;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.onChange = onChange;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /** Starts from the given matrix; an identity matrix means "fill the view, centred". */
    public void load(ImageView view, Matrix start) {
        view.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.set(start);
        Drawable d = view.getDrawable();
        if (start.isIdentity() && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Example: a 600x400 view and a 1200x1200 drawable give scale max(0.5, 0.333) = 0.5,
            // so the photo is 600x600 and the next line shifts it by (0, -100) to centre it.
            float scale = Math.max((float) view.getWidth() / d.getIntrinsicWidth(), (float) view.getHeight() / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((view.getWidth() - d.getIntrinsicWidth() * scale) / 2, (view.getHeight() - d.getIntrinsicHeight() * scale) / 2);
        }
        view.setImageMatrix(matrix);
    }

    /** Turns the photo a quarter turn about the view's centre. */
    public void snapRotate(ImageView view) {
        rotation = (rotation + 90) % 360;
        matrix.postRotate(90, view.getWidth() / 2f, view.getHeight() / 2f);
        apply(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the one-finger anchor moves to the remaining pointer, so
                // the next single-finger move does not jump.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (lastDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event) / lastDistance;
                    RectF bounds = bounds(view);
                    // Caps the shrink at the minimum. Example: bounds 500 wide, minWidth 400 and a
                    // pinch of 0.7 would give 350, so the scale becomes 0.8.
                    if (minWidth != null && bounds.width() * scale < minWidth) scale = (float) (minWidth / bounds.width());
                    if (minHeight != null && bounds.height() * scale < minHeight) scale = (float) (minHeight / bounds.height());
                    matrix.postScale(scale, scale, midX, midY);
                    if (rotationEnabled) {
                        float turn = angle(event) - lastAngle;
                        matrix.postRotate(turn, midX, midY);
                        rotation = (rotation + turn) % 360;
                    }
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            default:
                break;
        }
        apply(view);
        return true;
    }

    private void apply(ImageView view) {
        RectF bounds = bounds(view);
        if (bounds.width() > 0 && bounds.height() > 0) {
            // The photo is never shrunk here, only enlarged about its centre until it covers the
            // view. Example: a 600x400 view with 500x500 bounds scales by 1.2 to 600x600.
            float scale = Math.max(1f, Math.max(view.getWidth() / bounds.width(), view.getHeight() / bounds.height()));
            matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
            bounds = bounds(view);
            // A gap at the left is closed by moving the left edge to 0; otherwise a gap at the
            // right is closed by moving the right edge to the view width. Example: left -50 and
            // right 560 in a 600 view gives dx 40.
            float dx = bounds.left > 0 ? -bounds.left : Math.max(0, view.getWidth() - bounds.right);
            float dy = bounds.top > 0 ? -bounds.top : Math.max(0, view.getHeight() - bounds.bottom);
            matrix.postTranslate(dx, dy);
        }
        view.setImageMatrix(matrix);
        if (onChange != null) onChange.run();
    }

    private RectF bounds(ImageView view) {
        Drawable d = view.getDrawable();
        // With no drawable the rect is empty, so apply skips the cover step.
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // The angle, in degrees, of the line from pointer 0 to pointer 1. Screen y points down, so
        // a clockwise turn increases it.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
