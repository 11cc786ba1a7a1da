package ru.pelnetor.hto.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

    /**
     * Each height animation takes this long, so a collapse followed by an expand (600 ms) ends
     * before AnswerView's next row starts 700 ms later.
     */
    private static final long HEIGHT_DURATION = 300;

    /**
     * One full turn about the view's centre every ms milliseconds, at constant speed, for ever.
     */
    public static Animation createInfRotateAnimation(long ms) {
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ms);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    /**
     * Shrinks the view's height to 0 and leaves it there; visibility is the caller's.
     */
    public static void collapse(View v, Runnable onEnd) {
        animateHeight(v, v.getHeight(), 0, false, onEnd);
    }

    /**
     * Makes the view visible and grows it from 0 to its wrap_content height, which it keeps.
     */
    public static void expand(View v, Runnable onEnd) {
        int width = v.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, v.getMeasuredHeight(), true, onEnd);
    }

    /**
     * A ValueAnimator rather than a view Animation, so onEnd runs even when the view is not drawn.
     */
    private static void animateHeight(final View v, int from, int to, final boolean wrapAtEnd, final Runnable onEnd) {
        v.getLayoutParams().height = from;
        v.requestLayout();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(HEIGHT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (wrapAtEnd) {
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.requestLayout();
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }
}
