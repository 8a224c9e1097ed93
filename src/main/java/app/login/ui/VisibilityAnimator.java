/*
 * Fades a view in or out over a given duration and applies the target visibility when the
 * animation ends, through VisibilityEndListener.
 */
package app.login.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class VisibilityAnimator {
    public final void animateVisibility(View view, int visibility, float alpha, int duration) {
        // A target of VISIBLE fades in from transparent; anything else fades out
        boolean becomesVisible = visibility == View.VISIBLE;
        if (becomesVisible) {
            view.setAlpha(0.0f);
        }
        // The view is made visible even when it is being hidden, so the fade-out can be seen. The
        // final hidden state is applied only at the end.
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate().setDuration(duration);
        if (!becomesVisible) {
            alpha = 0.0f;
        }
        animator.alpha(alpha).setListener(new VisibilityEndListener(view, visibility));
    }

    public VisibilityAnimator(Activity act) {
    }
}
