/*
 * Filters the fragment's location list as the user types. A location matches when its store
 * location or its location text contains the query, ignoring case, and the matches are handed to
 * the adapter.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.LocationModel;
import app.product.list.LocationAdapter;

import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;

import java.util.ArrayList;

public class LocationSearchWatcher implements TextWatcher {
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        LocationAdapter adapter = this.fragment.adapter;
        // An empty query matches every location, because every string contains the empty string,
        // so clearing the field restores the full list.
        String query = s.toString().toLowerCase();
        ArrayList<LocationModel> filPotentialList = new ArrayList<>();
        for(int i = 0; i < this.fragment.locations.size(); ++i) {
            LocationModel locationModel = this.fragment.locations.get(i);
            // For example, the query "mall" keeps an entry whose storeLoc is "City Mall" even if
            // its location does not match.
            if (locationModel.storeLoc.toLowerCase().contains(query) || locationModel.location.toLowerCase().contains(query)) {
                filPotentialList.add(locationModel);
            }
        }

        // Swap in the filtered list and notify the adapter's observers
        adapter.items = filPotentialList;
        adapter.notifyDataSetChanged();
    }

    public LocationSearchWatcher(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    public final LocationListFragment fragment;
}
