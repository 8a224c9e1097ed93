/*
 * Tests the orders list against the test backend for two seeded customers. Customer 1001 has two
 * active orders, shown newest first with a colored status, a total, the first item and a count of
 * the rest. Expanding a row shows its item list, and tapping an item collapses it again. Rebinding
 * a row after its order's items are cut to one checks that the row resets its count. Customer 1002
 * has no orders and gets the empty message once loading ends.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ActiveOrderItemViewHolder;
import app.adapter.OrderViewHolder;
import app.model.order.ActiveOrders;
import app.ui.adapter.MultiViewTypeAdapter;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    static void logIn(String customerId) {
        // Session keys are written directly, and commit() makes them readable by the activity
        // built next; calling it again switches customers.
        SessionManager.loginPrefs.edit().putString("customer_id", customerId).putString("logged_in", "Y").commit();
    }

    @Test
    public void showsTheActiveOrdersWithTheirItemsThatExpandAndCollapse() throws Exception {
        Backend backend = TestBackend.start();
        logIn("1001");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Waits for both rows and their first item text, since the holders can be bound before the
        // items are filled in.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(1) != null
                && ((OrderViewHolder) list.findViewHolderForAdapterPosition(0)).firstItemText.length() > 0
                && ((OrderViewHolder) list.findViewHolderForAdapterPosition(1)).firstItemText.length() > 0);
        // The newest order comes first: Yoghurt x3 and Bananas x1, "Processing" in its colour.
        OrderViewHolder row = (OrderViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("ORD#100042", row.orderNumberText.getText().toString());
        assertEquals("Processing", row.statusText.getText().toString());
        assertEquals(Color.parseColor("#F39C12"), row.statusText.getCurrentTextColor());
        // 26.25 is the order's grand total, shown as the server sends it.
        assertEquals("26.25", row.grandTotalText.getText().toString());
        assertEquals(View.VISIBLE, row.deliveryDateText.getVisibility());
        assertEquals("Yoghurt", row.firstItemText.getText().toString());
        // The order has two items: Yoghurt is shown, and the one left over is counted as "+1
        // more".
        assertEquals("+1 more", row.loadMoreCountText.getText().toString());
        // The badge counts the orders listed, two for this customer.
        assertEquals("2", ((TextView) orders.findViewById(R.id.tv_badge_count)).getText().toString());

        row.loadMoreParentLayout.performClick();
        // Expanding fills a nested RecyclerView; position 1 there is the second item, Bananas.
        TestBackend.await(() -> row.moreItemsRecycler.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, row.productListLayout.getVisibility());
        assertEquals(View.GONE, row.loadMoreParentLayout.getVisibility());
        ActiveOrderItemViewHolder item = (ActiveOrderItemViewHolder) row.moreItemsRecycler.findViewHolderForAdapterPosition(1);
        assertEquals("Bananas", item.itemName.getText().toString());
        assertEquals("1 kg", item.itemName2.getText().toString());
        assertEquals("x 1", item.itemQty.getText().toString());

        item.itemParent.performClick();
        // Tapping any item in the expanded list collapses it and brings back the load-more row.
        TestBackend.await(() -> row.productListLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.loadMoreParentLayout.getVisibility());

        // The row, recycled for an order of one item, no longer counts more items.
        ActiveOrders single = (ActiveOrders) orders.mList.get(1);
        // Cuts the order at list position 1 down to its first item, then binds that order into the
        // same holder, as a recycled view would be.
        single.innerList = new ArrayList<>(((List<?>) single.innerList).subList(0, 1));
        ((MultiViewTypeAdapter) list.getAdapter()).bindViewHolder(row, 1);
        // With a single item there is nothing more to count, so the text is set to empty rather
        // than left at "+1 more".
        assertEquals("", row.loadMoreCountText.getText().toString());

        // A customer without orders sees the empty message.
        logIn("1002");
        OrdersActivity none = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        TextView empty = none.findViewById(R.id.tv_empty_message_label);
        // The progress bar hides only when loading ends, so waiting for it makes sure the empty
        // state is final.
        TestBackend.await(() -> none.findViewById(R.id.container_progress_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(none.getString(R.string.your_orders_are_empty), empty.getText().toString());
        // The scroll view stays visible while empty; only the list inside it has no rows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.nsv_orders_view).getVisibility());
        TestBackend.stop(backend);
    }
}
