/*
 * Draws one bitmap spinning in place as a loading indicator, clockwise or counter-clockwise as set
 * in XML. The bitmap comes from the drawable attribute or a default resource, and its size sets
 * both the measured size and the rotation pivot. Each onDraw steps the angle and calls invalidate,
 * so frames keep coming while show is true, and setShow starts or stops that loop.
 */
package com.miravio.lib.ui.loading;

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

import com.evrario.mtms.R;

public class LoadingProgressView extends View {

    Matrix matrix;

    Drawable drawable;

    Bitmap bitmap;

    private Paint paint;
    private int bitmapWidth;
    private int bitmapHeight;

    private float rotation = 0;

    private boolean clockwise = true;//顺时针

    private boolean show = true;

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The drawable attribute must be a BitmapDrawable, since it is cast to one. Without that
     * attribute, or with no attrs at all, the default loading image is decoded.
     */
    public LoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView, defStyle, 0);

            drawable = typedArray.getDrawable(R.styleable.LoadingProgressView_drawable);
            clockwise = typedArray.getBoolean(R.styleable.LoadingProgressView_clockwise, true);

            if (drawable != null) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loadingprogress_loading);
            }

            typedArray.recycle();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loadingprogress_loading);
        }

        init();
    }

    /**
     * bitmap must already be set, because its width and height are cached here for measuring and
     * drawing.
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

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (show) {

            // The angle moves 8 degrees per frame and wraps after one turn. Clockwise it runs 8,
            // 16, … 360, then resets to 0 and draws 8 again; counter-clockwise mirrors this with
            // negative values.
            if (clockwise) {
                if (rotation >= 360) {
                    rotation = 0;
                }

                //顺时针旋转
                rotation += 8;
            } else {
                if (rotation <= -360) {
                    rotation = 0;
                }
                //逆时针旋转
                rotation -= 8;
            }

            // Rotates around the bitmap centre, found by integer division, so a 25-pixel-wide
            // image pivots at 12. The bitmap is then shifted by the left and top padding.
            matrix.setRotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());

            canvas.drawBitmap(bitmap, matrix, paint);

            // Asking for another draw from inside onDraw keeps the spin going.
            invalidate();
        }
    }

    /**
     * Ignores the parent's specs and always asks for bitmap plus padding, so a 48-pixel bitmap
     * with 10 pixels of padding on each side measures 68.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + bitmapWidth, getPaddingTop() + getPaddingBottom() + bitmapHeight);
    }

    /**
     * Showing restarts the spin from angle 0. Hiding makes onDraw draw nothing and request no
     * further frame.
     */
    public void setShow(boolean show) {
        this.show = show;
        if (show) {
            rotation = 0;
        }
        invalidate();
    }
}
