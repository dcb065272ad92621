/*
 * Erases pixels from a working copy of a bitmap by drawing a transparent CLEAR-mode stroke along
 * the finger, and keeps an undo/redo history of strokes. setImageBitmap must run first: it keeps
 * an unmodified copy in orgBit, builds Bitmap2 and its canvas c2, which every stroke is drawn
 * into, and shows Bitmap2. onTouchEvent builds the stroke in tPath, onDraw paints it into c2, and
 * on finger up the stroke and its brush size are stored at curIndx+1. undoChange and redoChange
 * rebuild the picture by reloading orgBit and replaying stored strokes, reporting counts to an
 * optional UndoRedoListener.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class DrawerEraserView extends AppCompatImageView {
    public Context context;
    public Canvas c2;
    /**
     * Brush size in dp for each stored stroke, parallel to changesIndx and modeIndx; the three
     * lists each grow by one per stroke and are trimmed together, so they keep the same length.
     */
    private ArrayList<Integer> brushIndx = new ArrayList<>();
    public int brushSize = 5;
    private ArrayList<Path> changesIndx = new ArrayList<>();
    /**
     * Index of the last applied stroke; -1 means none, so curIndx+1 is the number of strokes
     * currently shown.
     */
    private int curIndx = -1;
    public Paint paint;
    public Path drawPath = new Path();
    public int eX = 0;
    public int eY = 0;
    public boolean eh = true;
    public boolean isTouched = false;
    public int maskfilterSize = 5;
    /**
     * Only the size of this list is read, to compute the redo count.
     */
    private ArrayList<Integer> modeIndx = new ArrayList<>();
    private Bitmap orgBit;
    public Path tPath = new Path();
    private UndoRedoListener undoRedoListener;
    public float br;
    public Bitmap Bitmap2;
    public Paint mPaint;

    /**
     * Undo counts are curIndx+1; redo counts are the stored strokes beyond curIndx.
     */
    public interface UndoRedoListener {
        void enableRedo(boolean enabled, int count);

        void enableUndo(boolean enabled, int count);
    }

    public DrawerEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context  = context;

        // mPaint is a 1dp green outline used only for the brush circle on screen.
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(Color.GREEN);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), 1));

        // The CLEAR xfermode makes every pixel under the stroke fully transparent in Bitmap2;
        // round caps and joins keep the erased line smooth.
        this.paint = new Paint();
        this.paint.setAlpha(0);
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), this.brushSize));
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Drops the redo branch, every stroke after curIndx, from all three lists. Example: curIndx 1
     * with 4 strokes removes index 2 twice, leaving 2; undo is enabled with count 2 and redo
     * disabled with count 0.
     */
    private void clearNextChanges() {
        int sz = this.changesIndx.size();
        Log.i("testings", " Curindx " + this.curIndx + " Size " + sz);
        int i = this.curIndx + 1;
        // Removing at the same index shifts later entries down, so the loop repeats until the size
        // equals i.
        while (sz > i) {
            this.changesIndx.remove(i);
            this.modeIndx.remove(i);
            this.brushIndx.remove(i);
            sz = this.changesIndx.size();
        }
        if (this.undoRedoListener != null) {
            this.undoRedoListener.enableUndo(this.curIndx >= 0, this.curIndx + 1);
            this.undoRedoListener.enableRedo(false, this.modeIndx.size() - (this.curIndx + 1));
        }
    }

    /**
     * With curIndx at -1 every stroke is removed; the bitmap itself is not reloaded here.
     */
    public void clearAllChanges() {
        this.curIndx = -1;
        clearNextChanges();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        // While the finger is down the growing path is drawn straight into c2, and the brush
        // circle goes only on the screen canvas; brushSize/2 is integer division, so size 5 gives
        // a 2dp radius.
        if (this.isTouched) {
            this.c2.drawPath(this.tPath, this.paint);
            canvas.drawCircle(this.eX, this.eY, PhotoBlurConstant.dpToPx(this.context,
                    this.brushSize/2
                    ), this.mPaint);
        } else if (this.curIndx >= 0) {
            // Otherwise replays strokes 0..curIndx into c2, each with its own stored width.
            for (i = 0; i <= this.curIndx; i++) {
                this.tPath = new Path(this.changesIndx.get(i));
                this.paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(),
                         this.brushIndx.get(i)
                        ));
                this.c2.drawPath(this.tPath, this.paint);
                this.tPath.reset();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View coordinates are used directly as bitmap coordinates; x and y are truncated to whole
        // pixels.
        float[] rf = new float[]{event.getX(), event.getY()};
        float x = (int) event.getX();
        float y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(),
                         this.brushSize
                        ));
                this.eX = (int) rf[0];
                this.eY = (int) rf[1];
                this.tPath = new Path();
                this.tPath.moveTo(x, y);
                // The 1px segment makes a tap without movement still erase a dot.
                this.tPath.lineTo(1.0f + x, 1.0f + y);
                this.drawPath.moveTo(x, y);
                this.isTouched = true;
                this.eh = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.drawPath.lineTo(x, y);
                this.tPath.lineTo(x, y);
                if (this.eh) {
                    this.eX = (int) rf[0];
                    this.eY = (int) rf[1];
                    this.eh = false;
                }
                invalidate();
                // A copy is stored because tPath is reset next; clearNextChanges then discards
                // strokes left from earlier undos, so a new stroke ends the redo branch.
                this.changesIndx.add(this.curIndx + 1, new Path(this.tPath));
                this.brushIndx.add(this.curIndx + 1, this.brushSize);
                this.tPath.reset();
                this.curIndx++;
                this.isTouched = false;
                this.modeIndx.add(this.curIndx + 1);
                clearNextChanges();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.eh) {
                    this.eX = (int) rf[0];
                    this.eY = (int) rf[1];
                }
                this.drawPath.lineTo(x, y);
                this.tPath.lineTo(x, y);
                invalidate();
                break;
        }
        return true;
    }

    public void redoChange() {
        // Runs only if a stroke beyond curIndx exists. Example: 3 strokes, curIndx 0: reloads
        // orgBit, replays 0 and 1, curIndx becomes 1, undo count 2, redo count 1; the next redo
        // makes the redo count 0 and disables redo.
        if (this.curIndx + 1 < this.changesIndx.size()) {
            setImageBitmap(this.orgBit);
            int i = 0;
            while (i <= this.curIndx + 1) {
                this.tPath = new Path(this.changesIndx.get(i));
                this.paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(),
                         this.brushIndx.get(i)
                        ));
                this.c2.drawPath(this.tPath, this.paint);
                this.tPath.reset();
                i++;
            }
            this.curIndx++;
            if (this.undoRedoListener != null) {
                this.undoRedoListener.enableUndo(true, this.curIndx + 1);
                this.undoRedoListener.enableRedo(true, this.modeIndx.size() - (this.curIndx + 1));
            }
            if (this.curIndx + 1 >= this.changesIndx.size() && this.undoRedoListener != null) {
                this.undoRedoListener.enableRedo(false, this.modeIndx.size() - (this.curIndx + 1));
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // orgBit is a mutable copy, and Bitmap2 is a new bitmap of the same size filled from
            // it, so erasing alters Bitmap2 rather than the passed bitmap; null input is ignored
            // and the previous canvas stays.
            this.orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.Bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.c2 = new Canvas(this.Bitmap2);
            this.c2.drawBitmap(this.orgBit, 0.0f, 0.0f, null);
            super.setImageBitmap(this.Bitmap2);
        }
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    /**
     * Radius and maskfiltersize are only stored; the new brush size takes effect at the next
     * ACTION_DOWN, and the bitmap is loaded only when firsttym is true.
     */
    public void setValuesOnCanvas(Bitmap bmp, ImageView image, float radius, int brushS, int maskfiltersize, boolean firsttym) {
        Log.e("width now 1", bmp.getWidth() + " ," + bmp.getHeight());
        this.br = radius;
        this.brushSize = brushS;
        this.maskfilterSize = maskfiltersize;
        if (firsttym) {
            setImageBitmap(bmp);
        }
        invalidate();
    }

    /**
     * Reloads orgBit and replays the first curIndx strokes, indexes 0..curIndx-1, dropping the
     * last applied one. Example: curIndx 2 replays 0 and 1, then curIndx becomes 1 with undo count
     * 2; at curIndx -1 the image is reloaded but no state changes.
     */
    public void undoChange() {
        setImageBitmap(this.orgBit);
        Log.e("undoChange", "" + this.curIndx);
        int Indx = 0;
        int i = this.curIndx;
        while (i > 0) {
            this.tPath = new Path(this.changesIndx.get(Indx));
            this.paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(),
                     this.brushIndx.get(Indx)
                    ));
            this.c2.drawPath(this.tPath, this.paint);
            this.tPath.reset();
            Log.i("testings", i + "  " + Indx + " " + this.brushIndx.get(Indx));
            i--;
            Indx++;
        }
        if (this.curIndx >= 0) {
            this.curIndx--;
            if (this.undoRedoListener != null) {
                this.undoRedoListener.enableUndo(true, this.curIndx + 1);
                this.undoRedoListener.enableRedo(true, this.modeIndx.size() - (this.curIndx + 1));
            }
            // Reaching -1 means no stroke remains applied, so undo is disabled.
            if (this.curIndx < 0 && this.undoRedoListener != null) {
                this.undoRedoListener.enableUndo(false, this.curIndx + 1);
            }
        }
    }
}
