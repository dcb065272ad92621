/*
 * Draws a movable, resizable focus ring and builds an overlay that shows a blurred image only
 * outside that ring, with a soft edge. Touches in onTouchEvent move the center (preX, preY) or
 * change the inner radius and the outer big_radius. onDraw paints a center dot, a solid inner
 * circle and a dashed outer circle, and each time rebuilds the overlay through
 * loadBitmapForFocusEffectForSeek. setValuesOnCanvas must supply the blurred bitmap and the target
 * ImageView before the first draw, since that method reads both. After each finger lift a
 * ValueAnimator fades the three guide paints from opaque to transparent over two seconds.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerCircleView extends View {
    public Context context;
    public Paint solidpaint, dashedPaint, paint;
    public Path path;
    /**
     * Outer ring radius in pixels. Touch handling keeps it more than 30 px above radius.
     */
    public int big_radius;
    public Bitmap blrmaskBitmp,bitmap;
    /**
     * Upper limit for big_radius: half the larger view dimension minus 10 dp.
     */
    public int radius, ratio;
    public ImageView overlay_image;
    public float br,screenWidth;
    /**
     * flag means the center is being dragged; the other two flags mean the outer or inner ring is
     * being resized.
     */
    public boolean flag = false ,moveBigCircle=false,moveSmallCircle=false;
    public float preX = 0 , preY = 0 , touch_x = 0 , touch_y = 0 ;
    public ValueAnimator va;


    public DrawerCircleView(Context ctx, AttributeSet attrSet ) {
        super(ctx, attrSet);
        this.context = ctx;
        path = new Path();
         solidpaint  = new Paint();
        solidpaint.setAntiAlias(true);
        solidpaint.setDither(true);
        solidpaint.setColor(Color.GREEN);
        solidpaint.setStyle(Paint.Style.FILL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setDither(true);
        dashedPaint.setColor(Color.GREEN);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        dashedPaint.setStyle(Paint.Style.STROKE);
        int stroke_width =PhotoBlurConstant.dpToPx(context , 3);
        paint.setStrokeWidth(stroke_width);
        dashedPaint.setStrokeWidth(stroke_width);
        // At construction the view has no size yet, so getWidth and getHeight return 0;
        // onSizeChanged computes these values again.
        preX = getWidth()/2 ;
        preY= getHeight()/2;
        int x = getWidth()/2 , y = getHeight() / 2 ;
        if(x > y) {
            ratio =  x - PhotoBlurConstant.dpToPx(context , 10);
        } else{
            ratio = y - PhotoBlurConstant.dpToPx(context , 10);
        }
    }

    /**
     * Fills a circle of big_radius at (x, y) on a transparent bitmap the size of the blurred
     * image, feathered by a blur mask of width big_radius - radius, then draws the blurred image
     * over it. Example: radius 100 and big_radius 130 give a 30 px soft edge. The result is set on
     * overlay_image as a side effect.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(final float x, final float y) {
        br = big_radius - (radius );
        Paint paint_Temp = new Paint();
        paint_Temp.setStyle(Paint.Style.FILL);
        paint_Temp.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.NORMAL));
        paint_Temp.setAntiAlias(true);
        Bitmap tempBitmap = Bitmap.createBitmap(blrmaskBitmp.getWidth(), blrmaskBitmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Path p = new Path();

        p.addCircle(x, y, big_radius, Path.Direction.CW);
        canvas.drawPath(p, paint_Temp);
        // SRC_OUT keeps source pixels scaled by one minus the destination alpha. The blur
        // therefore vanishes inside the circle, shows fully outside it, and fades across the
        // feathered band.
        paint_Temp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint_Temp.setMaskFilter(null);
        canvas.drawBitmap(blrmaskBitmp, 0, 0, paint_Temp);
        overlay_image.setImageBitmap(tempBitmap);
        // Returns the input bitmap unchanged; the useful result is the overlay that was just set.
        return blrmaskBitmp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A touch coordinate of exactly 0 counts as no touch, so the ring is then drawn at the
        // stored center.
        if(flag && !moveSmallCircle && !moveBigCircle && !(touch_x == 0 || touch_y == 0) ) {
            canvas.drawCircle(touch_x, touch_y, PhotoBlurConstant.dpToPx(context , 10) , solidpaint);
            canvas.drawCircle(touch_x, touch_y, radius, paint);
            canvas.drawCircle(touch_x, touch_y, big_radius, dashedPaint);
            loadBitmapForFocusEffectForSeek(preX, preY);
        }else {
            canvas.drawCircle(preX, preY,PhotoBlurConstant.dpToPx(context , 10) , solidpaint);
            canvas.drawCircle(preX, preY, radius , paint);
            canvas.drawCircle(preX, preY, big_radius , dashedPaint);
            loadBitmapForFocusEffectForSeek(preX, preY);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w , h , Bitmap.Config.ARGB_8888 );
        preX = getWidth()/2 ;
        preY= getHeight()/2;
        int x = getWidth()/2 , y = getHeight() / 2 ;
        // Example: a 1080 x 1920 view gives x 540 and y 960, so ratio is 960 minus 10 dp.
        if(x > y) {
            ratio =  x - PhotoBlurConstant.dpToPx(context , 10);
        } else{
            ratio = y - PhotoBlurConstant.dpToPx(context , 10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a center drag, the previous event's point becomes the center before this event is
        // read. The overlay therefore follows the circles drawn at touch_x and touch_y one event
        // behind.
        if(touch_x  != 0&& touch_y != 0 && flag){
            preX = touch_x;
            preY=   touch_y;
        }
        touch_x = event.getX();
        touch_y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                               // A new touch stops any running fade and makes the guides opaque
                               // again.
                               if(va!=null)
                                   va.cancel();
                paint.setAlpha(255);
                dashedPaint.setAlpha(255);
                solidpaint.setAlpha(255);
                float xDist = touch_x - preX;
                float yDist = touch_y - preY;
                double btdistance = Math.sqrt((xDist * xDist) + (yDist * yDist));
                // The center is grabbed within 10 dp of a 25 px distance from it. At 3 px per dp
                // the band is -5 to 55 px, so any touch within 55 px moves the center.
                if(btdistance > 25 - PhotoBlurConstant.dpToPx(context , 10) && btdistance < 25 + PhotoBlurConstant.dpToPx(context , 10) ){
                    preX = touch_x;
                    preY = touch_y;
                    flag = true;
                    moveSmallCircle = false;
                    moveBigCircle = false;
                }else if((btdistance <= radius - PhotoBlurConstant.dpToPx(context , 10) || btdistance >= radius + PhotoBlurConstant.dpToPx(context , 10)) && (btdistance > big_radius - PhotoBlurConstant.dpToPx(context , 10) && btdistance < big_radius + PhotoBlurConstant.dpToPx(context , 10))){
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
                float xDist = touch_x - preX;
                float yDist = touch_y - preY;
                double btdistance = Math.sqrt((xDist * xDist) + (yDist * yDist));
                if(!moveSmallCircle){
                    if((!moveBigCircle && flag) ){
                        loadBitmapForFocusEffectForSeek(preX, preY);
                        invalidate();
                    }else{
                        // The outer radius follows the finger only while it stays above radius +
                        // 30 and below ratio, which keeps the blur mask width positive.
                        if(ratio > (int) btdistance && (int) btdistance > radius + 30){
                            big_radius =(int) btdistance;
                            loadBitmapForFocusEffectForSeek(preX, preY);
                            invalidate();
                        }
                    }
                }else {
                    // The inner radius follows the finger only while it stays at least 30 px
                    // inside the outer ring.
                    if (big_radius - 30 > (int) btdistance){
                        radius = (int) btdistance;
                        loadBitmapForFocusEffectForSeek(preX, preY);
                        invalidate();
                    }
                }
            } break;

            case MotionEvent.ACTION_UP:{
                if(flag) {
                    flag = false;
                }
                if(moveSmallCircle) {
                    moveSmallCircle = false;
                }
                if(moveBigCircle){
                    moveBigCircle = false;
                }
                // Every lift starts a fresh fade, whichever gesture ended.
                valueAnimaterCallNow();
            } break;
        }
        return true;
    }

    public class addListner implements ValueAnimator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    public class addUpdateListner implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animator is built with ofInt, so each animated value is an Integer alpha from
            // 255 down to 0, applied to all three paints before a redraw.
            paint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            dashedPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            solidpaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            invalidate();
        }
    }

    /**
     * The outer ring starts 30 px outside the inner one, the same gap the move limits keep, which
     * gives a 30 px soft edge.
     */
    public void setValuesOnCanvas(int mradius, Bitmap bitmapout, ImageView temp, float blurRadius, float screen_width) {
        radius = mradius;
        big_radius = mradius + 30;
        blrmaskBitmp = bitmapout;
        overlay_image = temp;
        screenWidth = screen_width;
        invalidate();
    }
    /**
     * Replaces only the blurred source; the next draw rebuilds the overlay from it.
     */
    public void setValuesOnCanvas1(Bitmap bitmapout) {
        this.blrmaskBitmp = bitmapout;
        invalidate();
    }


    private void valueAnimaterCallNow() {
        // Runs for 2000 ms from 255 to 0; the next ACTION_DOWN cancels it through va.
        va = ValueAnimator.ofInt(255, 0);
        va.setDuration(2000);
        va.addUpdateListener(new addUpdateListner());
        va.start();
        va.addListener(new addListner());
    }

}
