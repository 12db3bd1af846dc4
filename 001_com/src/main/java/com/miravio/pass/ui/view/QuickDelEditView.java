package com.miravio.pass.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrario.mtms.R;

/**
 * An EditText that shows a delete icon as its right compound drawable while it has text. Tapping
 * inside the icon's strip clears the text.
 */
public class QuickDelEditView extends EditText {

    public interface FocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus);
    }

    public interface TextChangedListener {

        public void beforeTextChanged(CharSequence s, int start, int count, int after);

        public void onTextChanged(CharSequence s, int start, int before, int count);

        public void afterTextChanged(Editable s);
    }

    private Drawable deleteDrawable;

    /**
     * Both internal listeners are installed in initView, so outside code receives events through
     * these fields. Calling setOnFocusChangeListener from outside would replace the internal focus
     * handling.
     */
    public TextChangedListener textWatcher;

    public FocusChangeListener focusListener;

    private Context context;

    private boolean enabled = true;
    
    public QuickDelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        deleteDrawable = context.getResources().getDrawable(R.drawable.lib_pass_edit_del);

        addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // This passes true, so any edit that leaves text shows the icon even without
                // focus. Emptying the field hides it.
                setQuickDelDrawable(true);
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }

            }
        });
        
        
        setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                
                setQuickDelDrawable(hasFocus);
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }

            }
        });

    }

    /**
     * Keeps the left drawable and removes the rest. Passing false does nothing.
     */
    public void clearQuickDelDrawable(boolean isClear) {
        if(isClear) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Index 2 is the right drawable. With no icon set, touches are not checked.
        Drawable drawable = getCompoundDrawables()[2];

        if (event.getAction() == MotionEvent.ACTION_UP
                && drawable != null) {

            // The hit area runs from the text area's right edge to the right padding. With width
            // 300, right padding 10 and total right padding 60, x must lie between 240 and 290.
            boolean isRight = ((event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight())));

            if (isRight) {
                // Clearing goes through the setText override, so the icon is hidden as well.
                setText(null);
            }
        }

        // The event still reaches EditText, so focus and cursor handling continue.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The same flag that setQuickDelEnable sets. When false, setQuickDelDrawable removes the
        // icon.
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    public void setOnFocusListener(FocusChangeListener listener) {
        this.focusListener = listener;
    }
    
    public void setOnTextWatcher(TextChangedListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setQuickDelDrawable(boolean hasFocus) {
        if (enabled) {
            if (length() > 0 && hasFocus) {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, deleteDrawable, null);
            } else {
                clearQuickDelDrawable(true);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    public void setQuickDelEnable(boolean enable) {
        // Only the flag changes; the icon updates at the next text or focus change.
        this.enabled = enable;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // This runs after super.setText, whose afterTextChanged has just shown the icon.
        // Programmatically set text therefore ends with the icon hidden.
        setQuickDelDrawable(false);
    }
}
