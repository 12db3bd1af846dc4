/*
 * A scroll view for dialog content that is measured as tall as its first child, up to 130dp. Short
 * content keeps its own height, and longer content scrolls inside the cap.
 */
package com.solrodor.commonui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CommonDialogScrollview extends ScrollView {

    private Context context;

    public CommonDialogScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View v = getChildAt(0);
        // Expects at least one child. The child is measured first so that its full height is known
        // before the cap is applied.
        v.measure(widthMeasureSpec, heightMeasureSpec);
        // The 130dp cap is converted to pixels with the display density and then rounded. At
        // density 2.0 that is (int)(260 + 0.5) = 260px, so a 400px child is measured at 260px.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Caps the height at 130dp
        int constructedHeight = (int) ((130 * scale) + 0.5f);
        setMeasuredDimension(widthMeasureSpec, Math.min(v.getMeasuredHeight(), constructedHeight));
    }
}
