/*
 * Forwards each frame of the decelerating stop animation built in RotatePan.animateTo to
 * RotatePan.onSpinUpdate for the one view it was made for.
 */
package com.loopeer.android.apps.didacall.ui.view.luckpan;

import android.animation.ValueAnimator;

final class RotatePanSpinListener implements ValueAnimator.AnimatorUpdateListener {
    private final RotatePan rotatePan;

    private RotatePanSpinListener(RotatePan rotatePan) {
        this.rotatePan = rotatePan;
    }

    public static ValueAnimator.AnimatorUpdateListener create(RotatePan rotatePan) {
        return new RotatePanSpinListener(rotatePan);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.rotatePan.onSpinUpdate(valueAnimator);
    }
}
