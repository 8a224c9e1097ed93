/*
 * Scroller that multiplies each startScroll duration by durationScale: 250 ms at scale 2.0 runs
 * 500 ms, with fractions truncated to int.
 */
package app.looping;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class LoopingScroller extends Scroller {

        public double durationScale = 1.0;

        public LoopingScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int start_x, int start_y, int dx, int dy, int duration) {
            super.startScroll(start_x, start_y, dx, dy, (int) (duration * durationScale));
        }
}
