package com.lanvevex.dmc.MissionDMCapp.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image fitted in the centre, zooms it with a pinch (up to 4x) and
 * pans it with one finger while zoomed. While the zoomed image can still move in a direction it
 * reports that it can scroll, so a parent ViewPager leaves the drag to it.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    private ScaleGestureDetector scaleDetector;
    /** Zoom relative to the fitted image; 1 means not zoomed. */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before init has run.
        if (imageMatrix != null) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole image centred in the view, not zoomed. */
    private void fitImage() {
        zoom = 1f;
        imageMatrix.reset();
        RectF drawableRect = drawableRect();
        if (drawableRect != null && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(drawableRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private RectF drawableRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return null;
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** Where the image lies in the view now, or null without a sized image. */
    private RectF shownRect() {
        RectF rect = drawableRect();
        if (rect != null) imageMatrix.mapRect(rect);
        return rect;
    }

    /** Centres the image on an axis where it is smaller than the view, else leaves no gap at its edges. */
    private void keepInView() {
        RectF rect = shownRect();
        if (rect == null) return;
        imageMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) return (size - end - start) / 2f;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int index = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
                // Goes on from the finger that stays down.
                index = event.getActionIndex() == 0 ? 1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                break;
        }
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = shownRect();
        if (zoom <= 1f || rect == null) return false;
        return direction < 0 ? rect.left < -1f : rect.right > getWidth() + 1f;
    }
}
