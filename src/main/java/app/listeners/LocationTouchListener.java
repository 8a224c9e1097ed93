/*
 * Hides the soft keyboard on any touch of its view. Returning false leaves the event unconsumed,
 * so scrolling and clicks still reach the view.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;

public final class LocationTouchListener implements View.OnTouchListener {
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.hideSoftKeyboard(view);
        return false;
    }

    public LocationTouchListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    public final LocationListFragment fragment;
}
