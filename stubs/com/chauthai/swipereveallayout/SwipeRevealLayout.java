// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served here): a row whose
// first child is the action layer behind and whose second child is the main view in front. A
// horizontal drag to the left further than half the action layer's width opens the row (the main
// view slides left and the actions show); a drag back to the right, or close(), shuts it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private float downX;
    private boolean opened;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View secondaryView() {
        return getChildAt(0);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        opened = true;
        mainView().setTranslationX(-secondaryView().getWidth());
    }

    public void close(boolean animation) {
        opened = false;
        mainView().setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dragged = downX - event.getX();
                if (dragged > secondaryView().getWidth() / 2f) {
                    open(true);
                } else if (dragged < 0) {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }
}
