/*
 * Clear button for the location search: on each click it empties the search field, then calls
 * toggleSearch(false) on the fragment, in that order.
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;

public final class LocationClearClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        this.fragment.searchField.setText("");
        this.fragment.toggleSearch(false);
    }

    public LocationClearClickListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    public final LocationListFragment fragment;
}
