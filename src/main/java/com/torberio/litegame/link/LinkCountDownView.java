/*
 * TextView that counts down by animating a float linearly from one number to another and showing
 * it rounded up. Start and end events go to the caller's listener.
 */
package com.torberio.litegame.link;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Shows a countdown from one number to another over a duration, e.g. 3, 2, 1 over 2.5 s.
 */
public class LinkCountDownView extends TextView {

    public LinkCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int from, int to, long durationMs, Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        // Example: from 3 to 0 over 3000 ms, the value at 1200 ms is 1.8, and the text shows 2.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rounded up, so the first number shows for the first step, not only at the start.
                setText(String.valueOf((int) Math.ceil((Float) animation.getAnimatedValue())));
            }
        });
        animator.addListener(listener);
        // Each call builds a new animator, and nothing in this class hides the view again.
        animator.start();
    }
}
