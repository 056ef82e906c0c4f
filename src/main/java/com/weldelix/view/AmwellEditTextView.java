/*
 * An EditText with a right-hand clear icon that is shown only while the field is focused and
 * non-empty. A touch released over the icon empties the text. Optionally, any released touch
 * rechecks and shows the icon. The view is its own focus listener and text watcher, and the
 * focused flag connects the two.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weldelix.R;

public class AmwellEditTextView extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearDrawable;
    /**
     * Mirrors focus from onFocusChange, so text set while unfocused, for example from code, does
     * not show the icon.
     */
    private boolean focused;
    /**
     * 点击 - 显示清除按钮
     */
    private boolean showClearInClick = false;
    public AmwellEditTextView(Context context) {
        super(context);
        initClearIcon();
    }

    public AmwellEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public AmwellEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 初始化clear图标
    private void initClearIcon() {
        // Prefers a right-hand drawable from XML, else the default clear image. The bounds are set
        // here because setCompoundDrawables draws with the drawable's current bounds.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.btn_clear);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            // 判断点击触摸位置是否在clear图标上
            if (getCompoundDrawables()[2] != null) {
                // getTotalPaddingRight includes the drawable and its padding, so this band covers
                // the icon area between the text and the right padding.
                if (event.getX() > (getWidth() - getTotalPaddingRight())
						&& event.getX() < (getWidth() - getPaddingRight())) {
                    setText("");
                }
            }

            // 点击 - 显示清除按钮
            if (showClearInClick) {
                // Runs after a possible clear, so a tap that just emptied the field leaves the
                // icon hidden.
                setClearIconVisible(getText().length() > 0);
            }

        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 点击 - 显示清空按钮
     * @param should
     */
    public void setShowClearInClick(boolean should){
        // When true, every released touch shows or hides the icon according to the text length,
        // even before a focus change.
        showClearInClick=should;
    }

}
