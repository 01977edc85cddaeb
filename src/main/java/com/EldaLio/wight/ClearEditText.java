/*
 * The focus listener and the text watcher both call refresh. refresh puts the clear icon into the
 * right compound-drawable slot or removes it, and keeps the other three drawables as they are. A
 * release inside that slot's horizontal band empties the text.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除按钮，点击清空
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-hand drawable, so an icon set in XML is reused. Otherwise a gray
        // circle 16dp across is built, for example 32 px at density 2.0.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFBBBBBB);
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            circle.setSize(size, size);
            clearDrawable = circle;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the icon
        // would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // A View keeps only one focus listener, so a later setOnFocusChangeListener call from
        // outside would stop the icon from following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        refresh();
    }

    /**
     * 按当前内容和焦点刷新清除按钮
     */
    public void refresh() {
        setClearIconVisible(hasFocus() && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon sits between the total right padding, which includes the drawable's width,
            // and the plain right padding. With width 300, totalPaddingRight 50 and paddingRight
            // 10, x must fall between 250 and 290.
            boolean touchClear = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchClear) {
                // Clearing fires onTextChanged, which hides the icon. The event still reaches
                // super, so normal cursor handling runs.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refresh();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
