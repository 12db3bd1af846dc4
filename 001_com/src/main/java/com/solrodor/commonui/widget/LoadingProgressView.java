/*
 * A spinner view that draws one bitmap rotated about its center and redraws itself every frame
 * while shown. The bitmap comes from the drawable attribute when one is given, otherwise from a
 * default resource, and its size plus padding fixes the measured size. setShow switches the loop:
 * when false, onDraw draws nothing and stops requesting frames. When true, the angle restarts at
 * zero and a redraw starts the loop again.
 */
package com.solrodor.commonui.widget;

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

import generated.res.values.Drawables;
import generated.res.values.Styleables;

public class LoadingProgressView extends View {

    private boolean show = true;

    Matrix matrix;
    private Paint paint;
    Bitmap bitmap;

    private float rotation = 0f;
    private int bitmapWidth, bitmapHeight;
    Drawable drawable;

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LoadingProgressView, defStyle, 0);
            drawable = a.getDrawable(Styleables.LoadingProgressView_drawable);
            if (drawable != null) {
                // The drawable attribute must be a BitmapDrawable, because it is cast directly to
                // read its bitmap.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(this.getResources(), Drawables.loading_sf_rotate);
            }
            a.recycle();
        } else {
            bitmap = BitmapFactory.decodeResource(this.getResources(), Drawables.loading_sf_rotate);
        }

        init();
    }

    private void init() {
        matrix = new Matrix();

        final float scale = getResources().getDisplayMetrics().density;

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
            // The angle falls by 8 degrees per frame and is reset once it reaches -360. After 45
            // frames it is -360, and the next frame draws at -8 instead of the value growing
            // without end.
            if (rotation <= -360) {
                rotation = 0;
            }

            rotation -= 8f;

            matrix.setRotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(bitmap, matrix, paint);

            // Requesting another draw from inside onDraw keeps the animation running until show
            // becomes false.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. A 48px bitmap with 10px padding on each side measures 68
        // by 68.
        int w = getPaddingLeft() + getPaddingRight() + bitmapWidth;
        int h = getPaddingTop() + getPaddingBottom() + bitmapHeight;
        setMeasuredDimension(w, h);
    }

    public void setShow(boolean show) {
        this.show = show;
        if (show) {
            rotation = 0;
        }
        this.invalidate();
    }
}
