/*
 * A centered label inflated from a layout, with an optional background image and a badge that
 * shows either a dot or a number. Callers set the text, color, top icon and background through the
 * wrapper methods, or reach the inner views through the getters. setSelected pushes the selected
 * state into each inner view, so their state-based resources change together.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.mtms.R;

public class DotTextView extends FrameLayout {
    private TextView textView;
    private Context context;
    private ImageView bgView;
    private TextView countView;
    private View countWrapperView;
    private View dotView;

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent, so its root's own layout parameters are not
        // kept. The wrap-content, centered parameters below are applied when it is added.
        View v = inflater.inflate(R.layout.common_dot_textview, null);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        this.addView(v, p);
        textView = (TextView) v.findViewById(R.id.text);
        bgView = (ImageView) v.findViewById(R.id.bg);
        countView = (TextView) v.findViewById(R.id.count);
        dotView = v.findViewById(R.id.dot);
        countWrapperView = v.findViewById(R.id.count_wrapper);
    }

    public void showBgView() {
        bgView.setVisibility(VISIBLE);
    }

    public ImageView getmBgView() {
        return bgView;
    }

    public TextView getmCountView() {
        return countView;
    }

    public View getmCountWrapperView() {
        return countWrapperView;
    }

    /**
     * 0 hides the badge, -1 shows a dot, any other value shows the count (capped at "99+").
     */
    public void setCount(int number) {
        if (number == 0) {
            dotView.setVisibility(GONE);
            countView.setVisibility(GONE);
        } else if (number == -1) {
            dotView.setVisibility(VISIBLE);
            countView.setVisibility(GONE);
        } else {
            dotView.setVisibility(GONE);
            countView.setVisibility(VISIBLE);
            // Values from 1 to 99, and negatives other than -1, are shown as they are, so 42 gives
            // "42". A value of 100 or more, such as 250, shows "99+".
            if (number < 100) {
                countView.setText(number + "");
            } else {
                countView.setText("99+");
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        textView.setSelected(selected);
        bgView.setSelected(selected);
        countView.setSelected(selected);
        dotView.setSelected(selected);
    }

    public TextView getmTextView() {
        return textView;
    }

    public void setText(String text) {
        // The string is parsed as HTML, so markup such as bold tags is rendered and a literal "<"
        // must be escaped. The resource-id overload below sets text without parsing.
        textView.setText(Html.fromHtml(text));
    }

    public void setTextBg(int id) {
        // The background view is made visible before its image is set, so the image shows even if
        // the layout left it hidden.
        showBgView();
        bgView.setImageResource(id);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextDrawableTop(Drawable top) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to the drawable's minimum size.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        textView.setCompoundDrawables(null, top, null, null);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
