/*
 * Lets the user erase parts of a displayed image with finger strokes, and undo or redo each
 * stroke. setImageBitmap keeps a copy of the source in orgBit and shows a second bitmap, Bitmap2,
 * which canvas c2 draws into. onTouchEvent builds the current stroke in tPath, onDraw clears
 * pixels along it with a CLEAR-mode paint, and on finger lift the stroke is stored with its brush
 * size. changesIndx, brushIndx and modeIndx are parallel lists, and curIndx marks the last applied
 * stroke; undoChange and redoChange reset Bitmap2 from orgBit and replay strokes up to the new
 * index. setImageBitmap must run before any touch or draw, because c2 stays null until then.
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

public class DrawerBlurEraserView extends AppCompatImageView {
    public Context context;
    public Paint mPaint;

    public Bitmap  blrmaskBitmp;

    public float br;

    public Path drawPath , tPath;
    public boolean eh = true;
    /**
     * Brush size in dp of each stored stroke, at the same index as its path in changesIndx.
     */
    private ArrayList<Integer> brushIndx = new ArrayList<>();

    private Bitmap orgBit;
    public Bitmap Bitmap2;
    public Canvas c2;
    public Paint paint;
    public int brushSize = 5;
    private ArrayList<Path> changesIndx = new ArrayList<>();
    /**
     * Index of the last applied stroke; -1 means none is applied, and entries above it can be
     * redone.
     */
    private int curIndx = -1;
    public int maskfilterSize = 5;
    public int eX = 0, eY = 0, touchX = 0, touchY = 0;

    public ImageView overlay_image;
    public boolean isTouched = false;
    /**
     * Only its size is read here, as the total stroke count used for the redo count.
     */
    private ArrayList<Integer> modeIndx = new ArrayList<>();
    private UndoRedoListener undoRedoListener;

    /**
     * Undo gets an enable flag and the number of applied strokes (curIndx + 1); redo gets the
     * number of stored strokes beyond them.
     */
    public interface UndoRedoListener {
        void enableUndo(boolean enable, int index);
        void enableRedo(boolean enable, int index);

    }



    public DrawerBlurEraserView(Context mContext, AttributeSet attr) {
        super(mContext, attr);
        context = mContext;
        tPath = new Path();
        drawPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), 1));
        // With CLEAR mode every pixel under the stroke becomes fully transparent whatever the
        // color or alpha, so the alpha and color settings have no effect on the result; round join
        // and cap smooth the stroke ends.
        paint = new Paint(); paint.setAlpha(0); paint.setColor(Color.TRANSPARENT); paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND); paint.setStrokeCap(Paint.Cap.ROUND); paint.setAntiAlias(true); paint.setAntiAlias(true);
        paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushSize)); paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Drops every stroke after curIndx from all three lists, then reports the new state. Example:
     * 4 strokes, two undone, so curIndx is 1; indices 2 and 3 are removed and redo is disabled
     * with count 0.
     */
    private void clearNextChanges(){
        int compIndx = changesIndx.size();
        Log.i("testings", " Curindx " + curIndx +" Size " +  compIndx);

        int tInt = 1+ curIndx;

        // Each removal shifts later entries down, so removing at tInt again and again deletes the
        // whole tail.
        while (compIndx > tInt){
            changesIndx.remove(tInt);
            brushIndx.remove(tInt);
            modeIndx.remove(tInt);
            compIndx = changesIndx.size();
        }
        if(undoRedoListener != null) {
            undoRedoListener.enableUndo(curIndx >= 0, curIndx + 1);
            undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
        }
    }

    public void clearAllChanges(){
        curIndx = -1;
        clearNextChanges();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the finger is down, the whole current path is cleared onto Bitmap2 on every frame,
        // which repeats harmlessly because cleared pixels stay clear. The outline circle uses
        // integer division, so a brushSize of 5 draws a 2 dp radius.
        if(isTouched) {
            c2.drawPath(tPath, paint);
            canvas.drawCircle(eX, eY, (PhotoBlurConstant.dpToPx(context, brushSize/2)), mPaint);
        }else if (curIndx >= 0){
            for(int i = 0; i <= curIndx; i++) {
                tPath = new Path(changesIndx.get(i));
                paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(i)));
                c2.drawPath(tPath, paint);
                tPath.reset();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float coordinates[] = new float[]{event.getX(), event.getY()};
        touchX = (int) event.getX(); touchY = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouched = true;
                // The width is read when a stroke starts, so a brushSize set through
                // setValuesOnCanvas applies from the next stroke on.
                paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushSize));
                eh = true;
                tPath = new Path();
                tPath.moveTo(touchX, touchY);
                drawPath.moveTo(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if(eh){eX = (int)coordinates[0] ; eY = (int)coordinates[1]; }
                drawPath.lineTo(touchX, touchY);
                tPath.lineTo(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                tPath.lineTo(touchX, touchY);
                if (eh){eX = (int)coordinates[0]; eY = (int)coordinates[1];  eh = false; }
                invalidate();
                // The stroke is inserted just after the last applied one. Example: curIndx 1 with
                // 3 stored strokes puts the new path at 2, curIndx becomes 2, and clearNextChanges
                // then deletes the old stroke now at index 3.
                changesIndx.add(curIndx + 1, new Path(tPath));
                brushIndx.add(curIndx + 1, brushSize);
                tPath.reset();
                curIndx++;
                isTouched = false;
                modeIndx.add(curIndx + 1);
                clearNextChanges();
                break;}
        return true;
    }

    /**
     * Replays strokes 0 through curIndx + 1 onto a fresh copy of orgBit and then advances curIndx.
     * Redo is disabled once no stored stroke remains past the new index.
     */
    public void redoChange (){
        Log.e("redoChange" , "" + changesIndx.size());
        if(curIndx + 1 < changesIndx.size()) {
            setImageBitmap(orgBit);
            for(int i = 0; i <= curIndx + 1; i++) {
                tPath = new Path(changesIndx.get(i));
                paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(i)));
                c2.drawPath(tPath, paint);
                tPath.reset();
            }
            curIndx = curIndx +1;
            if(undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            if (curIndx + 1 >= changesIndx.size()){
                if(undoRedoListener != null) {
                    undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
                }
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A mutable ARGB_8888 copy is kept. Undo and redo pass orgBit back in, so each reset makes
        // a new copy and a new Bitmap2 and c2.
        if(bm != null) { orgBit = bm.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap2 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            c2 = new Canvas(Bitmap2); c2.drawBitmap(orgBit, 0f, 0f, null);
            super.setImageBitmap(Bitmap2);
        }}
    public void setUndoRedoListener(UndoRedoListener listener){
        this.undoRedoListener = listener;
    }



    public void setValuesOnCanvas(Bitmap bitmapout, ImageView imageView, float blurRadius, int brushSize, int maskfilterSize, boolean isVisible) {
        this.blrmaskBitmp = bitmapout;
        this.overlay_image = imageView;
        this.br = blurRadius;
        this.brushSize = brushSize;
        this.maskfilterSize = maskfilterSize;
        invalidate();
    }

    /**
     * Rebuilds from orgBit and replays the first curIndx strokes, which is every applied stroke
     * but the last. Example: curIndx 2 replays indices 0 and 1, then curIndx becomes 1. At curIndx
     * -1 nothing is replayed and the index stays.
     */
    public void undoChange (){
        setImageBitmap(orgBit);
        Log.e("undoChange" , "" + curIndx);
        for(int i = 0, curindx = curIndx; curindx > 0; curindx--, i++) {
            tPath = new Path(changesIndx.get(i));
            paint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(i) ));
            c2.drawPath(tPath, paint);
            tPath.reset();
            Log.i("testings", curindx + "  " + i + " " + brushIndx.get(i));
        }
        if(curIndx >= 0){
            curIndx--;
            if(undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            if (curIndx < 0){
                if(undoRedoListener != null) {
                    undoRedoListener.enableUndo(false, curIndx + 1);
                }
            }
        }
    }
}
