package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the sharp picture over the blurred overlay. A traced outline waits for a side; the chosen
 * side keeps the picture and the other side is cleared to transparent, so the blur shows there.
 * Cuts are kept in an undo/redo list. Touch coordinates are taken as bitmap pixels, as in the
 * eraser views.
 */
public class DrawerCutBlurView extends AppCompatImageView {
    public Context context;
    public Paint mPaint;
    public Path drawPath = new Path();
    public Bitmap Bitmap2;
    private Bitmap orgBit;
    /**
     * Points of the outline being traced or waiting for a side, in the order drawn.
     */
    private ArrayList<PointF> points = new ArrayList<>();
    /**
     * changesIndx and insideIndx are kept at the same length. curIndx is the last applied cut,
     * with -1 meaning none; entries after it are redoable.
     */
    private ArrayList<ArrayList<PointF>> changesIndx = new ArrayList<>();
    private ArrayList<Boolean> insideIndx = new ArrayList<>();
    private int curIndx = -1;
    public int MODE = 3;
    public int offset = 0, radius = 20;
    public int eX = 0, eY = 0;
    public boolean isTouched = false, touchClear = false, pathIs = false;
    private UndoRedoListener undoRedoListener;

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int count);

        void enableRedo(boolean enable, int count);
    }

    public DrawerCutBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(Color.GREEN);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), 1));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // orgBit is the mutable ARGB_8888 original undo and redo rebuild from; Bitmap2 is the
            // shown copy that cuts clear.
            this.orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.Bitmap2 = this.orgBit.copy(Bitmap.Config.ARGB_8888, true);
            super.setImageBitmap(this.Bitmap2);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Radius of the cursor circle in pixels.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 3 draws the outline and the cursor over the picture; 0 shows the picture alone.
     */
    public void setMODE(int mode) {
        this.MODE = mode;
    }

    public int getMODE() {
        return this.MODE;
    }

    public void enableTouchClear(boolean enable) {
        this.touchClear = enable;
    }

    /**
     * True while a closed outline waits for enableInsideCut.
     */
    public boolean getPathIs() {
        return this.pathIs;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.MODE == 3) {
            canvas.drawPath(this.drawPath, this.mPaint);
            if (this.isTouched) {
                canvas.drawCircle(this.eX, this.eY - this.offset, this.radius, this.mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.touchClear) {
            return false;
        }
        this.eX = (int) event.getX();
        this.eY = (int) event.getY();
        // The outline follows the cursor, offset above the finger.
        float x = this.eX;
        float y = this.eY - this.offset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new outline replaces one still waiting for a side.
                this.points = new ArrayList<>();
                this.drawPath = new Path();
                this.drawPath.moveTo(x, y);
                this.points.add(new PointF(x, y));
                this.pathIs = false;
                this.isTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                this.drawPath.lineTo(x, y);
                this.points.add(new PointF(x, y));
                break;
            case MotionEvent.ACTION_UP:
                this.drawPath.lineTo(x, y);
                this.points.add(new PointF(x, y));
                this.drawPath.close();
                this.isTouched = false;
                // A tap without enough movement encloses nothing and is dropped.
                if (this.points.size() > 2) {
                    this.pathIs = true;
                } else {
                    this.points = new ArrayList<>();
                    this.drawPath.reset();
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Applies the waiting outline: true keeps the picture inside it and clears outside, false the
     * reverse. The cut becomes the newest history entry. Does nothing with no outline waiting.
     */
    public void enableInsideCut(boolean inside) {
        if (!this.pathIs) {
            return;
        }
        this.changesIndx.add(this.curIndx + 1, this.points);
        this.insideIndx.add(this.curIndx + 1, inside);
        this.curIndx++;
        clearNextChanges();
        applyCut(this.points, inside);
        this.points = new ArrayList<>();
        this.drawPath = new Path();
        this.pathIs = false;
        invalidate();
    }

    /**
     * Clears, row by row, the pixels of Bitmap2 whose centres lie on the dropped side of the
     * outline, using the even-odd rule on the outline's crossings of each row.
     */
    private void applyCut(ArrayList<PointF> pts, boolean inside) {
        int w = this.Bitmap2.getWidth();
        int h = this.Bitmap2.getHeight();
        int n = pts.size();
        int[] row = new int[w];
        float[] xs = new float[n];
        boolean[] in = new boolean[w];
        for (int y = 0; y < h; y++) {
            float yc = y + 0.5f;
            int cnt = 0;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                PointF a = pts.get(i), b = pts.get(j);
                if ((a.y > yc) != (b.y > yc)) {
                    xs[cnt++] = a.x + (yc - a.y) * (b.x - a.x) / (b.y - a.y);
                }
            }
            Arrays.sort(xs, 0, cnt);
            Arrays.fill(in, false);
            // Pixel x is inside when its centre x + 0.5 lies in [xs[k], xs[k + 1]).
            for (int k = 0; k + 1 < cnt; k += 2) {
                int from = Math.max(0, (int) Math.ceil(xs[k] - 0.5f));
                int to = Math.min(w, (int) Math.ceil(xs[k + 1] - 0.5f));
                for (int x = from; x < to; x++) {
                    in[x] = true;
                }
            }
            this.Bitmap2.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (in[x] != inside) {
                    row[x] = Color.TRANSPARENT;
                }
            }
            this.Bitmap2.setPixels(row, 0, w, 0, y, w, 1);
        }
    }

    /**
     * Shows a fresh copy of orgBit with cuts 0..last applied.
     */
    private void rebuild(int last) {
        this.Bitmap2 = this.orgBit.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i <= last; i++) {
            applyCut(this.changesIndx.get(i), this.insideIndx.get(i));
        }
        super.setImageBitmap(this.Bitmap2);
    }

    /**
     * Drops every cut after curIndx, so after a new cut or clearAllChanges the redo count is 0.
     */
    private void clearNextChanges() {
        while (this.changesIndx.size() > this.curIndx + 1) {
            this.changesIndx.remove(this.curIndx + 1);
            this.insideIndx.remove(this.curIndx + 1);
        }
        if (this.undoRedoListener != null) {
            this.undoRedoListener.enableUndo(this.curIndx >= 0, this.curIndx + 1);
            this.undoRedoListener.enableRedo(false, 0);
        }
    }

    /**
     * Forgets all cuts but leaves the shown picture as it is.
     */
    public void clearAllChanges() {
        this.curIndx = -1;
        clearNextChanges();
    }

    /**
     * Steps back one cut and rebuilds the picture with the cuts before it. Does nothing with no
     * cut applied.
     */
    public void undoChange() {
        if (this.curIndx < 0) {
            return;
        }
        this.curIndx--;
        rebuild(this.curIndx);
        if (this.undoRedoListener != null) {
            this.undoRedoListener.enableUndo(this.curIndx >= 0, this.curIndx + 1);
            this.undoRedoListener.enableRedo(true, this.changesIndx.size() - (this.curIndx + 1));
        }
    }

    /**
     * Reapplies the next undone cut. Does nothing when none remains.
     */
    public void redoChange() {
        if (this.curIndx + 1 >= this.changesIndx.size()) {
            return;
        }
        this.curIndx++;
        rebuild(this.curIndx);
        if (this.undoRedoListener != null) {
            this.undoRedoListener.enableUndo(true, this.curIndx + 1);
            this.undoRedoListener.enableRedo(this.curIndx + 1 < this.changesIndx.size(),
                    this.changesIndx.size() - (this.curIndx + 1));
        }
    }
}
