package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view with a crop frame over it. The frame starts around the whole
 * picture; a drag from near a corner moves that corner, one from inside moves the frame. The frame
 * stays on the picture and keeps a minimum size.
 */
public class CropImageView extends ImageView {
    /**
     * The crop frame in view coordinates; empty with no picture.
     */
    public RectF cropRect = new RectF();
    /**
     * The shown picture's bounds in view coordinates.
     */
    public RectF imageRect = new RectF();
    public Bitmap bitmap;
    public Paint framePaint, shadePaint;
    /**
     * 0..3 are the corners left-top, right-top, right-bottom, left-bottom; 4 moves the frame; -1
     * is no drag.
     */
    public int dragMode = -1;
    public float lastX, lastY, touchSlop, minSize;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 40 * density;
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint = new Paint();
        shadePaint.setColor(0x88000000);
        shadePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        updateImageRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The image matrix is set up by the time onLayout runs, unlike onSizeChanged.
        updateImageRect();
    }

    /**
     * Recomputes the picture's bounds from the image matrix and resets the frame to them when
     * they changed.
     */
    private void updateImageRect() {
        RectF r = new RectF();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            r.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
        }
        if (!r.equals(imageRect)) {
            imageRect.set(r);
            cropRect.set(r);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = -1;
                if (cropRect.isEmpty()) {
                    return false;
                }
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                float best = touchSlop;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
                    if (d <= best) {
                        best = d;
                        dragMode = i;
                    }
                }
                if (dragMode < 0 && cropRect.contains(x, y)) {
                    dragMode = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 4) {
                    // The shift is limited so the frame stays on the picture.
                    float dx = clamp(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right);
                    float dy = clamp(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom);
                    cropRect.offset(dx, dy);
                } else if (dragMode >= 0) {
                    float minW = Math.min(minSize, imageRect.width());
                    float minH = Math.min(minSize, imageRect.height());
                    if (dragMode == 0 || dragMode == 3) {
                        cropRect.left = clamp(x, imageRect.left, cropRect.right - minW);
                    } else {
                        cropRect.right = clamp(x, cropRect.left + minW, imageRect.right);
                    }
                    if (dragMode == 0 || dragMode == 1) {
                        cropRect.top = clamp(y, imageRect.top, cropRect.bottom - minH);
                    } else {
                        cropRect.bottom = clamp(y, cropRect.top + minH, imageRect.bottom);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * The part of the bitmap under the frame, mapped through the inverse image matrix, or null
     * with no picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        RectF r = new RectF(cropRect);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(r);
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int x = Math.max(0, Math.min(bw - 1, Math.round(r.left)));
        int y = Math.max(0, Math.min(bh - 1, Math.round(r.top)));
        int w = Math.max(1, Math.min(bw, Math.round(r.right)) - x);
        int h = Math.max(1, Math.min(bh, Math.round(r.bottom)) - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
