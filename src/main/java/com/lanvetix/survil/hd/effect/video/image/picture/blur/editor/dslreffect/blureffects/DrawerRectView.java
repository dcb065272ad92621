package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Band counterpart of DrawerCircleView, with its paints, sizes and values: draws a centre handle,
 * two solid lines radius above and below the centre line and two dashed lines at big_radius, all
 * across the view. overlay_image gets blrmaskBitmp with a soft-edged clear band of half-height
 * big_radius along the centre line.
 */
public class DrawerRectView extends DrawerCircleView {

    public DrawerRectView(Context ctx, AttributeSet attrSet ) {
        super(ctx, attrSet);
    }

    private Bitmap loadBitmapForFocusEffectForSeek(final float x, final float y) {
        // The edge softness equals the gap between the bands, kept above 30 px by the drag rules.
        br = big_radius - (radius );
        Paint paint_Temp = new Paint();
        paint_Temp.setStyle(Paint.Style.FILL);
        paint_Temp.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.NORMAL));
        paint_Temp.setAntiAlias(true);
        Bitmap tempBitmap = Bitmap.createBitmap(blrmaskBitmp.getWidth(), blrmaskBitmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Path p = new Path();
        // The band runs past both sides by br so its blurred ends fall outside the bitmap.
        p.addRect(-br, y - big_radius, blrmaskBitmp.getWidth() + br, y + big_radius, Path.Direction.CW);
        canvas.drawPath(p, paint_Temp);
        // SRC_OUT keeps the bitmap only where the blurred band left the temp bitmap transparent.
        paint_Temp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint_Temp.setMaskFilter(null);
        canvas.drawBitmap(blrmaskBitmp, 0, 0, paint_Temp);
        overlay_image.setImageBitmap(tempBitmap);
        return blrmaskBitmp;
    }

    private void drawBand(Canvas canvas, float x, float y) {
        float w = getWidth();
        canvas.drawCircle(x, y, PhotoBlurConstant.dpToPx(context , 10) , solidpaint);
        canvas.drawLine(0, y - radius, w, y - radius, paint);
        canvas.drawLine(0, y + radius, w, y + radius, paint);
        canvas.drawLine(0, y - big_radius, w, y - big_radius, dashedPaint);
        canvas.drawLine(0, y + big_radius, w, y + big_radius, dashedPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // As for the circle: while the handle is dragged, the guides follow the latest touch.
        if(flag && !moveSmallCircle && !moveBigCircle && !(touch_x == 0 || touch_y == 0) ) {
            drawBand(canvas, touch_x, touch_y);
        }else {
            drawBand(canvas, preX, preY);
        }
        loadBitmapForFocusEffectForSeek(preX, preY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging the handle, the previous touch becomes the new centre.
        if(touch_x  != 0&& touch_y != 0 && flag){
            preX = touch_x;
            preY=   touch_y;
        }
        touch_x = event.getX();
        touch_y = event.getY();
        int d10 = PhotoBlurConstant.dpToPx(context , 10);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                if(va!=null)
                    va.cancel();
                paint.setAlpha(255);
                dashedPaint.setAlpha(255);
                solidpaint.setAlpha(255);
                float xDist = touch_x - preX;
                float yDist = touch_y - preY;
                double btdistance = Math.sqrt((xDist * xDist) + (yDist * yDist));
                // Lines are judged by the vertical distance from the centre line.
                double lineDistance = Math.abs(yDist);
                // Handle grab as for the circle: within 10 dp of 25 px from the handle centre.
                if(btdistance > 25 - d10 && btdistance < 25 + d10 ){
                    preX = touch_x;
                    preY = touch_y;
                    flag = true;
                    moveSmallCircle = false;
                    moveBigCircle = false;
                }else if((lineDistance <= radius - d10 || lineDistance >= radius + d10) && (lineDistance > big_radius - d10 && lineDistance < big_radius + d10)){
                    flag = false;
                    moveBigCircle = true;
                    moveSmallCircle = false;
                }else {
                    flag = false;
                    moveSmallCircle = true;
                    moveBigCircle = false;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE:{
                paint.setAlpha(255);
                dashedPaint.setAlpha(255);
                solidpaint.setAlpha(255);
                int lineDistance = (int) Math.abs(touch_y - preY);
                if(!moveSmallCircle){
                    if((!moveBigCircle && flag) ){
                        loadBitmapForFocusEffectForSeek(preX, preY);
                        invalidate();
                    }else{
                        // Accepts only half-heights below ratio and more than 30 px beyond the
                        // inner band.
                        if(ratio > lineDistance && lineDistance > radius + 30){
                            big_radius = lineDistance;
                            loadBitmapForFocusEffectForSeek(preX, preY);
                            invalidate();
                        }
                    }
                }else {
                    // The inner band must stay more than 30 px inside the outer one.
                    if (big_radius - 30 > lineDistance){
                        radius = lineDistance;
                        loadBitmapForFocusEffectForSeek(preX, preY);
                        invalidate();
                    }
                }
            } break;

            case MotionEvent.ACTION_UP:{
                flag = false;
                moveSmallCircle = false;
                moveBigCircle = false;
                valueAnimaterCallNow();
            } break;
        }
        return true;
    }

    private void valueAnimaterCallNow() {
        va = ValueAnimator.ofInt(255, 0);
        va.setDuration(2000);
        va.addUpdateListener(new addUpdateListner());
        va.start();
    }

}
