/*
 * Tracks each gesture in raw screen coordinates. ACTION_DOWN records the start point. ACTION_MOVE
 * switches to dragging once the finger has gone more than the touch slop from that point, and from
 * then on shifts the view by each step, clamped to the parent. ACTION_UP calls performClick only
 * if no drag began. performClick hands the view's centre to a listener of this class's own
 * OnClickListener type, which setOnClickListener overloads rather than replaces View's.
 */
package com.selvavex.hfjrzfjsbq.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating button that the finger can drag anywhere inside its parent. A touch that does not
 * move past the touch slop is a click, reported with the position of the button's centre in its
 * parent.
 */
public class DragMenuView extends FrameLayout {
    /**
     * Pixels the finger must travel from the down point before the gesture counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * Raw screen coordinates, so the offsets stay true while the view itself moves under the
     * finger.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean isDragging = false;
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(int x, int y);
    }

    public DragMenuView(Context context) {
        this(context, null);
    }

    public DragMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px, a move of 10 px right and 10 px down (about 14.1 px) is
                // still a click; 12 and 12 (about 17 px) starts a drag.
                if (!isDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // On the first drag step mLast still holds the down point, so the view moves
                    // by the whole distance so far and catches up with the finger.
                    moveBy(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without a click.
                isDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mOnClickListener != null) {
            // A 100 by 100 button at x 40, y 200 reports (90, 250), its centre in the parent's
            // coordinates.
            mOnClickListener.onClick((int) (getX() + getWidth() / 2f), (int) (getY() + getHeight() / 2f));
        }
        return true;
    }

    /**
     * Moves the button by the finger's step, kept inside the parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        // Clamped to 0 through parent width minus own width; if the parent is narrower than the
        // button, the upper bound is negative and max makes it 0.
        setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
        setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
    }
}
