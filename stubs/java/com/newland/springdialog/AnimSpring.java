// Stand-in for the springdialog AnimSpring helper, which no registry here serves: only the one-turn rotation its callers use.
package com.newland.springdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 控件旋转动画
 */
public class AnimSpring {

    private static final long DURATION = 300;

    private final View view;

    private AnimSpring(View view) {
        this.view = view;
    }

    public static AnimSpring getInstance(View view) {
        return new AnimSpring(view);
    }

    /**
     * 旋转一次，结束后复位为 0 度（tension 未使用，时长固定 300ms）
     */
    public void startRotateAnim(float tension, float rotation) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, rotation);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setRotation(0f);
            }
        });
        animator.start();
    }
}
