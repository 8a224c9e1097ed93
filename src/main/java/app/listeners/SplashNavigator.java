/*
 * Runnable that moves from the splash screen to the home screen. It starts HomeActivity, applies a
 * slide-left transition, then finishes the splash so Back does not return to it.
 */
package app.listeners;

import android.content.Intent;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.SplashScreenActivity;

public final class SplashNavigator implements Runnable {
    public final void run() {
        this.activity.startActivity((new Intent(this.activity, HomeActivity.class)));
        this.activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        this.activity.finish();
    }

    public SplashNavigator(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final SplashScreenActivity activity;
}
