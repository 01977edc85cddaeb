/*
 * onMeasure sets menuWidth, which touch handling later uses to clamp the scroll, so a measure pass
 * must come before any swipe. The intercept and touch handlers share downX, downY and lastX: the
 * intercept check decides when a horizontal drag is taken away from the children, and onTouchEvent
 * turns the drag into scrollTo calls on this view itself. Opening and closing jump straight to the
 * end position, with no animation.
 */
package com.EldaLio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左滑显示菜单的行：第一个子 View 是内容，占满宽度；其后的子 View 是菜单（如"复制"），排在内容右侧，
 * 左滑时露出。松手时滑过菜单宽度一半即展开，否则收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    private boolean swipeEnable = true;
    private int menuWidth;
    /**
     * downX and downY mark where the gesture started, for the slop test. lastX is the previous
     * move position, used to scroll step by step.
     */
    private float downX, downY, lastX;
    private final int touchSlop;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 关闭后不能再左滑，已展开的菜单同时收起。
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            closeMenu();
        }
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on every pass because it is summed again over the visible menu children; GONE
        // children add nothing.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // 内容占满整行
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // 菜单与内容同高
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // This second pass forces each menu to the row height and keeps the width it
                // measured.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right from 0, with no gap for GONE ones. With width 1080
            // and a 200-wide menu, the menu sits at 1080 to 1280, and scrollX 200 shows it in
            // full.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start points are recorded here because onTouchEvent never sees this DOWN
                // when a child consumes it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // 横向滑动超过触摸阈值才交给自己处理，点击仍归子 View
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    // Stops an enclosing scrolling parent from taking over the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true keeps move events coming when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Right after interception, lastX still holds the down position, so the first move
                // applies the whole distance since the down, slop included. A finger moving 30 px
                // left adds 30 to scrollX, clamped to the range 0 to menuWidth.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses integer halving: with menuWidth 200, scrollX 101 opens the menu and 100
                // closes it.
                if (getScrollX() > menuWidth / 2) {
                    scrollTo(menuWidth, 0);
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
