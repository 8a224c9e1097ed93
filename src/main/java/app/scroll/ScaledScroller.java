/*
 * Scales every startScroll duration by durationScale before delegating to Scroller; the default
 * 1.0 keeps it, and 0.5 turns 300 ms into 150.
 */
package app.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    public double durationScale = 1.0;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int start_x, int start_y, int dx, int dy, int duration) {
        super.startScroll(start_x, start_y, dx, dy, (int) (duration * durationScale));
    }
}
