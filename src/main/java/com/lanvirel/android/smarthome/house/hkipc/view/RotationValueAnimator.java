/*
 * A process-wide singleton that spins one view at a time. Each start() first cancels the previous
 * animation and resets that view's rotation to 0. It then rotates the new target from 0 to 720
 * degrees every 3 seconds, repeating without end. cancel() stops the animator and sets the last
 * target's rotation back to 0.
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

public class RotationValueAnimator {

    private static RotationValueAnimator sValueAnimator;

    private ValueAnimator mValueAnimator;

    private View mTarget;

    public static RotationValueAnimator getInstance() {
        synchronized (RotationValueAnimator.class) {
            if (sValueAnimator == null) {
                sValueAnimator = new RotationValueAnimator();
            }
        }
        return sValueAnimator;
    }

    @TargetApi(11)
    public void start(View target) {

        cancel();
        mTarget = target;

        mValueAnimator = ValueAnimator.ofInt(0, 720);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                target.setRotation(value);
            }
        });
        mValueAnimator.setDuration(3000);
        // A repeat count of -1 equals ValueAnimator.INFINITE, so the animation runs until cancel()
        // is called.
        mValueAnimator.setRepeatCount(-1);
        mValueAnimator.start();
    }

    @TargetApi(11)
    public void cancel() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if(mTarget != null){
            mTarget.setRotation(0);
        }
    }
}
