/*
 * Animator listener that sets its view to the stored visibility when an animation ends.
 * VisibilityAnimator uses it to apply the hidden state after a fade-out.
 */
package app.login.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityEndListener extends AnimatorListenerAdapter {
    public final View view;
    public final int visibility;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(this.visibility);
    }

    public VisibilityEndListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }
}
