/*
 * Draws one bitmap spinning about its own centre, turning it 8 degrees per frame while shown. Each
 * onDraw calls invalidate to schedule the next frame. The constructor picks the bitmap from the
 * styled drawable attribute or a default resource, then init caches its size. onMeasure uses that
 * size plus padding, and setShow starts or stops the drawing and restarts the angle from zero.
 */
package com.evrario.lib_ui_view_loadingprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class LoadingProgressView extends View {

    Bitmap bitmap;
    Drawable drawable;
    private Paint paint;
    /**
     * Angle in degrees, only ever decreased; after the first frame it stays between -360 and -8
     * until setShow(true) resets it to 0.
     */
    private float rotation = 0f;
    private int bitmapWidth;
    private int bitmapHeight;
    Matrix matrix;
    private boolean show = true;

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run after bitmap is assigned because it reads the bitmap's size; the constructor calls
     * it last for that reason.
     */
    private void init() {
        matrix = new Matrix();
        float density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (show) {
            // At -360 a full turn is done, so the angle wraps to 0 before the next step; one turn
            // takes 45 frames.
            if (rotation <= -360) {
                rotation = 0f;
            }
            rotation -= 8f;
            // setRotate replaces the previous matrix, rotating about the bitmap's centre;
            // postTranslate then shifts the rotated image inside the padding.
            matrix.setRotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(bitmap, matrix, paint);
            // Requesting a redraw from onDraw keeps the animation going every frame; with show
            // false nothing is drawn and the loop stops.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the size is always the bitmap size plus padding.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + bitmapWidth,
                getPaddingTop() + getPaddingBottom() + bitmapHeight);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView, defStyle, 0);
            drawable = a.getDrawable(R.styleable.LoadingProgressView_drawable);

            if (drawable != null) {
                // The attribute's drawable must be a BitmapDrawable, otherwise this cast throws
                // ClassCastException.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loadingprogress_loading);
            }
            a.recycle();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loadingprogress_loading);
        }
        init();
    }

    /**
     * Turning on restarts the spin from angle 0; invalidate either starts the frame loop again or
     * redraws the view blank.
     */
    public void setShow(boolean show) {
        this.show = show;
        if (show) {
            rotation = 0.0f;
        }
        invalidate();
    }
}
