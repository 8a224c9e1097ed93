/*
 * Drives the delivery-location picker end to end against the test backend. A NewSignUpActivity is
 * built with parcelled values for customer 1002, and its delivery field starts the
 * LocationListFragment screen. The test then searches that screen's server list, picks the only
 * match, and checks that the choice comes back into the form's fields. The pick helper lays out
 * and taps rows, because list rows only exist once the RecyclerView has been laid out.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.payment.parcel.AccountIntentValues;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationListFragmentTest {

    /** Taps the row at the position of the list as it is shown. */
    static void pick(LocationListFragment list, int position) {
        RecyclerView rows = list.recyclerView;
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this fixed 480 by 800 pass.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.rel_search_location_section).performClick();
        // Runs the tasks the click posted to the main looper, so that finishing and the result
        // handed back have already happened when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliveryLocationIsSearchedAndHandedToTheSignUpForm() throws Exception {
        Backend backend = TestBackend.start();
        AccountIntentValues values = new AccountIntentValues();
        values.customerId = "1002";
        NewSignUpActivity form = Robolectric.buildActivity(NewSignUpActivity.class,
                new Intent().putExtra("intentValues", values)).setup().get();
        // The checkbox is tapped first, and the tap on the location value then starts the picker,
        // which is read back as the next started activity.
        form.relDeliveryCheckBoxLayout.performClick();
        form.tvDeliveryLocation1Value.performClick();
        LocationListFragment list = Robolectric.buildActivity(LocationListFragment.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Select Delivery Location", list.titleView.getText().toString());
        // Waits until all four seeded locations have arrived from the server before the search
        // narrows them.
        TestBackend.await(() -> list.adapter.getItemCount() == 4);

        list.searchPlaceholder.performClick();
        assertEquals(View.VISIBLE, list.searchSection.getVisibility());
        list.searchField.setText("old");
        // The count is checked right after setText, without awaiting, so filtering happens locally
        // on the already loaded rows.
        assertEquals(1, list.adapter.getItemCount());
        pick(list, 0);

        assertTrue(list.isFinishing());
        // The single pick sets the delivery name, its id "11" and also the pickup store on the
        // form.
        assertEquals("Old Town", form.tvDeliveryLocation1Value.getText().toString());
        assertEquals("11", form.deliveryId);
        assertEquals("Central Store", form.tvPickupLocationValue.getText().toString());
        TestBackend.stop(backend);
    }
}
