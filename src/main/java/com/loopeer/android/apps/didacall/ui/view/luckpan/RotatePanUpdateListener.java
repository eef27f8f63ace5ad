/*
 * Forwards each frame of the endless spin animation built in RotatePan.startSpin to
 * RotatePan.onRotationUpdate. Instances come only from create, since the constructor is private.
 */
package com.loopeer.android.apps.didacall.ui.view.luckpan;

import android.animation.ValueAnimator;

final class RotatePanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final RotatePan rotatePan;

    private RotatePanUpdateListener(RotatePan rotatePan) {
        this.rotatePan = rotatePan;
    }

    public static ValueAnimator.AnimatorUpdateListener create(RotatePan rotatePan) {
        return new RotatePanUpdateListener(rotatePan);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.rotatePan.onRotationUpdate(valueAnimator);
    }
}
