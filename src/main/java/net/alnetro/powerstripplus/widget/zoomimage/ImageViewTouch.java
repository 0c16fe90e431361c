/*
 * Shows a bitmap through one Matrix that every operation shares: a fit on load or first layout,
 * pinch zoom, one-finger dragging, and the inverse mapping in clip. Touch events go to the
 * ScaleGestureDetector first and then drive panning. In cut mode onDraw outlines a square that is
 * recomputed from the view size on each use, and clip maps that square from view coordinates back
 * into bitmap pixels.
 */
package net.alnetro.powerstripplus.widget.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be moved and zoomed with the fingers. In cut mode a centred square frame is
 * drawn, and clip() returns the part of the image inside it.
 */
public class ImageViewTouch extends ImageView {

    /**
     * View-to-image transform; only this matrix is edited and then pushed with setImageMatrix, so
     * what is drawn and what clip cuts stay in step.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private boolean cutImageMode;
    private float minZoom = 1f;
    private float maxZoom = 4f;
    private float lastX;
    private float lastY;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is checked before it is applied. For example, at scale 3.8 with a step
                // factor of 1.1 the result would be 4.18, above a maxZoom of 4, so that step is
                // dropped. Returning true still tells the detector the step was consumed, so a
                // dropped step is not added into the next factor.
                float scale = currentScale() * detector.getScaleFactor();
                if (scale >= minZoom && scale <= maxZoom) {
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setCutImageMode(boolean cutImageMode) {
        this.cutImageMode = cutImageMode;
        invalidate();
    }

    /** Shows the bitmap with the given starting matrix (null to fit it), within the zoom range. */
    public void setImageBitmap(Bitmap bitmap, Matrix initial, float minZoom, float maxZoom) {
        this.bitmap = bitmap;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        super.setImageBitmap(bitmap);
        // Without the reset, a matrix left from the previous image would carry over whenever
        // neither branch below runs.
        matrix.reset();
        if (initial != null) {
            matrix.set(initial);
        } else if (bitmap != null && getWidth() > 0) {
            fit();
        }
        setImageMatrix(matrix);
    }

    private void fit() {
        // CENTER keeps the aspect ratio and centres the image. For example, a 400x200 bitmap in an
        // 800x800 view is scaled by 2 to 800x400, with 200 px above and below it.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old width of 0 means this is the first layout, which is the case setImageBitmap left
        // without a fit. Later size changes keep the user's zoom and position.
        if (bitmap != null && oldw == 0) {
            fit();
            setImageMatrix(matrix);
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied in this class, so the X scale entry is
        // the zoom level.
        return values[Matrix.MSCALE_X];
    }

    private RectF frame() {
        // The square takes 80% of the shorter side and is centred. For a 1000x1600 view the side
        // is 800, left is 100 and top is 400.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cutImageMode) {
            canvas.drawRect(frame(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including the ones used below for panning.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true for ACTION_DOWN is what makes the view receive the moves that follow.
        return true;
    }

    /** The part of the image inside the frame (the whole view outside cut mode); null without an image. */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        RectF area = cutImageMode ? frame() : new RectF(0, 0, getWidth(), getHeight());
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // After this call the area is in bitmap pixels. With the matrix set to scale 2 then
        // translate (100, 50), a frame from (100, 400) to (900, 1200) maps to (0, 175) to (400,
        // 575).
        inverse.mapRect(area);
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        // The size is cut to what remains of the bitmap. In the example above, a bitmap 300 px
        // wide gives a width of min(300 - 0, 400) = 300.
        int width = Math.min(bitmap.getWidth() - left, (int) area.width());
        int height = Math.min(bitmap.getHeight() - top, (int) area.height());
        // This happens when the area lies entirely outside the image, for example after the
        // picture has been dragged away from the frame.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
