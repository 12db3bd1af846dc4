/*
 * A title bar with a left button, a middle title and a right button, inflated from a layout and
 * given default styling when created. The left and right buttons are DotTextViews, so the setters
 * here delegate to them and their badge rule applies: 0 hides the badge, -1 shows a dot, and other
 * values show a number. Callers change the defaults after construction through the setters or
 * through the getters for the inner views.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.mtms.R;

public class TitleView extends RelativeLayout {

    private Context context;
    private DotTextView leftView;
    private TextView midView;
    private DotTextView rightView;
    private View dividerView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the layout here and returns this view, so the
        // lookups below search the title bar itself.
        View v = inflater.inflate(R.layout.common_title_view, this);
        leftView = (DotTextView) v.findViewById(R.id.left);
        midView = (TextView) v.findViewById(R.id.mid);
        rightView = (DotTextView) v.findViewById(R.id.right);
        dividerView = v.findViewById(R.id.divider);

        // The defaults are a white background, black middle and right text, a hidden divider and a
        // left-arrow background on the left button. The middle text size is set twice, and the
        // 18dp call, made last, is the size that stays.
        this.setBackgroundColor(context.getColor(android.R.color.white));
        this.getmMidView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.getmMidView().setTextColor(context.getColor(android.R.color.black));
        this.setRightTextColor(context.getColor(android.R.color.black));
        this.getmDividerView().setVisibility(GONE);
        this.getmMidView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        this.setLeftTextBg(R.drawable.common_st_title_left_arrow);

        // Dims the left button while it is pressed
        this.getmLeftView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    getmLeftView().setAlpha(0.2f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    getmLeftView().setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so a listener set through
                // setLeftClickListener still gets the click. ACTION_CANCEL restores full opacity
                // when the gesture is taken away.
                return false;
            }
        });
    }

    /**
     * Returns this so that calls can be chained, unlike the other setters.
     */
    public TitleView setMidText2(String midText) {
        midView.setText(midText);
        return this;
    }

    public View getmDividerView() {
        return dividerView;
    }

    public DotTextView getmLeftView() {
        return leftView;
    }

    public TextView getmMidView() {
        return midView;
    }

    public DotTextView getmRightView() {
        return rightView;
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setLeftCount(int number) {
        leftView.setCount(number);
    }

    /**
     * The string goes through DotTextView's HTML parsing, while the int overloads set a resource
     * string without parsing.
     */
    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setLeftTextBg(int id) {
        leftView.setTextBg(id);
    }

    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }

    public void setMidText(int id) {
        midView.setText(id);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightCount(int number) {
        rightView.setCount(number);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightTextBg(int id) {
        rightView.setTextBg(id);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void setLeftText(int id) {
        leftView.setText(id);
    }

    public void setRightText(int id) {
        rightView.setText(id);
    }

}
