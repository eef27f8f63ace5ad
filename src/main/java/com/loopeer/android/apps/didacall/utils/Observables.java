/*
 * Animates views through their ViewPropertyAnimator. Fades change alpha and visibility, and slides
 * add a vertical translation to the same animation, so both share the fade's duration.
 */
package com.loopeer.android.apps.didacall.utils;

import android.view.View;

/** Short view animations of the call screen: fades, and slides by an offset in dp. */
public class Observables {

    public static void fadeIn(View view, long duration) {
        // Stops any running animation so the new one starts from the current alpha.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden view starts fully transparent, so it fades in rather than jumping to its
            // old alpha.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(duration).withEndAction(null);
    }

    public static void fadeOut(final View view, long duration) {
        view.animate().cancel();
        // The view becomes INVISIBLE only once the fade ends, and it keeps its layout space.
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }

    /** Back from slideOut's offset (offsetDp is the distance it slid out by). */
    public static void slideIn(View view, long duration, int offsetDp) {
        fadeIn(view, duration);
        // Returns the view to its resting position.
        view.animate().translationY(0f);
    }

    public static void slideOut(View view, long duration, int offsetDp) {
        fadeOut(view, duration);
        // Moves the view down by offsetDp converted to pixels; for example, 20dp at density 3 is
        // 60px.
        view.animate().translationY(dp(view, offsetDp));
    }

    private static float dp(View view, int dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }
}
