/*
 * Touch listener that does nothing. Returning false leaves every touch to the view's normal
 * handling, and INSTANCE is one shared stateless copy.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

public final class BarcodeTouchListener implements View.OnTouchListener {
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }

    public BarcodeTouchListener() {
    }

    public static final BarcodeTouchListener INSTANCE = new BarcodeTouchListener();
}
