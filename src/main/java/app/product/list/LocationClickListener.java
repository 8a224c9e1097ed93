/*
 * Handles a tap on a location row: it broadcasts the chosen location's ids and names, plus the
 * adapter's mode, as a local "anEvent" intent. It then hides the soft keyboard and finishes the
 * screen hosting the list.
 */
package app.product.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;

import app.model.LocationModel;

public final class LocationClickListener  implements View.OnClickListener {


    @Override
    public final void onClick(View v) {


        // Receivers register for "anEvent" with LocalBroadcastManager; "dId"/"dLoc" carry the
        // location, "pId"/"pName" the store.
        Intent intent = new Intent("anEvent");
        intent.putExtra("mode", adapter.mode);
        intent.putExtra("dId", location.locationId);
        intent.putExtra("dLoc", location.location);
        intent.putExtra("pId", location.storeId);
        intent.putExtra("pName", location.storeLoc);

        LocalBroadcastManager.getInstance(adapter.context.getApplicationContext()).sendBroadcast(intent);
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        ((LocationListFragment) adapter.context).finish();
    }

    public LocationClickListener(LocationAdapter adapter, LocationModel location) {
        this.adapter = adapter;
        this.location = location;
    }

    public final LocationAdapter adapter;
    public final LocationModel location;

}
