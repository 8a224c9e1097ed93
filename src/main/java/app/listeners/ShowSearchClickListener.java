/*
 * Click handler that turns on search mode for the location list by calling toggleSearch(true), the
 * counterpart of the clear button's toggleSearch(false).
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;

public final class ShowSearchClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        this.fragment.toggleSearch(true);
    }

    public ShowSearchClickListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    public final LocationListFragment fragment;
}
