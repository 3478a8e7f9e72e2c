/*
 * Folds and unfolds a panel by animating changeView's layout height between maxHeight and 0,
 * driven by clicks on a header view whose close button rotates to show the state.
 * setRotateAnimation must be called first to find the button and attach the click handler; until
 * then, clicks do nothing here. Each click flips foldState at once and starts a 200 ms rotation
 * and a 500 ms height animation. The optional AnimationFoldListener is told which way the panel
 * went when the height animation ends.
 */
package com.selvavex.hfjrzfjsbq.Class.Animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import com.selvavex.hfjrzfjsbq.R;

public class AnimationMainTopAll {
    private static final int RV_FOLD = 1;//折叠状态
    private static final int RV_UNFOLD = 0;//展开状态
    /**
     * Starts unfolded, so the first click animates from maxHeight down to 0.
     */
    private int foldState = RV_UNFOLD;//0是展开 1是折叠
    private int minHeight = 0;
    private int maxHeight;
    private View view;
    private View changeView;
    private View parent;
    private ImageButton mImageButton;//图片按钮
    private AnimationFoldListener listener;
    private RotateAnimation mRotateAnimation;
    /**
     * maxHeight is the unfolded height in pixels; the folded height is minHeight, which is 0.
     */
    public AnimationMainTopAll(View view, final View changeView, final View parent, int maxHeight) {
        this.view = view;
        this.changeView = changeView;
        this.parent = parent;
        this.maxHeight = maxHeight;
    }

    public void setListener(AnimationFoldListener listener) {
        this.listener = listener;
    }

    public void setRotateAnimation(){
        // The button is looked up inside view, so the header layout must contain
        // btn_home_page_top_close, or the click fails when it starts the rotation.
        mImageButton = view.findViewById(R.id.btn_home_page_top_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foldState == RV_UNFOLD) {//展开状态
                    foldState = RV_FOLD;//改变状态为折叠
                    // Rotates half a turn about the button's centre; setFillAfter keeps it at 180
                    // degrees once the 200 ms run ends.
                    mRotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(200);
                    mRotateAnimation.setInterpolator(new LinearInterpolator());
                    mRotateAnimation.setFillAfter(true);
                    mImageButton.startAnimation(mRotateAnimation);

                    setValueAnimation(changeView, parent, maxHeight,minHeight);
                } else {//折叠状态
                    foldState = RV_UNFOLD;
                    // Goes on from 180 to 360 instead of back to 0, so each fold and unfold pair
                    // spins the button one full turn in one direction and leaves it looking as it
                    // started.
                    mRotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(200);
                    mRotateAnimation.setInterpolator(new LinearInterpolator());
                    mRotateAnimation.setFillAfter(true);
                    mImageButton.startAnimation(mRotateAnimation);

                    setValueAnimation(changeView, parent, minHeight,maxHeight);
                }
            }
        });
    }

    /**
     * Rewrites changeView's layout height on every frame, stepping from start to end over 500 ms.
     * For example, with maxHeight 300, folding runs 300 down to 0.
     */
    public void setValueAnimation(final View changeView, final View parent, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = changeView.getLayoutParams();
                layoutParams.height = value.intValue();
                changeView.setLayoutParams(layoutParams);
                changeView.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending at minHeight is a fold; any other end is an unfold.
                if (listener != null && end == minHeight) {
                    listener.onFold();
                } else if (listener != null) {
                    listener.onUnFold();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
