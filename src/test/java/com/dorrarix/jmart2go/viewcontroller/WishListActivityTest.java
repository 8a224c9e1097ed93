/*
 * Exercises the paged wish list of customer 1001 against the test backend. The test waits until
 * every page has arrived, removes the first row, adds the new first row to the cart, and then
 * removes the rest one by one until the empty message shows. The row helper forces a measure and
 * layout so the RecyclerView binds view holders without a real window. Each step waits on the
 * shared item list or the cart badge, because the answers arrive after the click returns.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;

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

import java.util.List;
import java.util.stream.Collectors;

import app.model.ProductModel;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {

    /**
     * Lays the list out in a 1080 by 20000 pixel box, tall enough to bind every row of this short
     * list. A negative position only runs the layout and returns null.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return position < 0 ? null : list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagedWishListUnwishRemovesRowsAndAddsToCart() throws Exception {
        Backend backend = TestBackend.start();
        // commit() writes the preferences synchronously, so the signed-in customer is stored
        // before the activity is built.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
        WishListActivity a = Robolectric.buildActivity(WishListActivity.class).setup().get();
        List<ProductModel> items = WishListActivity.getItemList(a);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TextView badge = a.findViewById(R.id.tv_badge_count);
        // The list is laid out again on each check so rows stay bound while pages arrive. Loading
        // counts as done once isEndReached is set and the badge shows the two products Backend
        // seeds in the cart (102 and 204).
        TestBackend.await(() -> {
            row(list, -1);
            return WishListActivity.isEndReached && "2".equals(badge.getText().toString());
        });
        // Backend serves three rows per page, so the five seeded wish-list products come in two
        // pages, still in seed order.
        assertEquals("101,103,205,301,402", items.stream().map(p -> p.prdID).collect(Collectors.joining(",")));

        // Unwishing Red Apples (101) drops its row, which moves Oranges (103) up to position 0.
        row(list, 0).findViewById(R.id.viewWishList).performClick();
        TestBackend.await(() -> items.size() == 4 && "103".equals(items.get(0).prdID));
        ProductModel oranges = items.get(0);
        row(list, 0).findViewById(R.id.viewAddToCart).performClick();
        // Adding Oranges to the cart sets its quantity to 1. The badge rises from 2 to 3 because
        // Backend's cart count is the number of distinct products.
        TestBackend.await(() -> "1".equals(oranges.prdQty) && "3".equals(badge.getText().toString()));

        TextView empty = a.findViewById(R.id.tv_empty_message_label);
        assertEquals(View.GONE, empty.getVisibility());
        // Four rows remain after the first removal. Each pass unwishes the top row and waits until
        // the list holds left - 1 items, so the pass with left = 1 empties it.
        for (int left = 4; left > 0; left--) {
            int size = left - 1;
            row(list, 0).findViewById(R.id.viewWishList).performClick();
            TestBackend.await(() -> items.size() == size);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Your wishlist is empty", empty.getText().toString());
        TestBackend.stop(backend);
    }
}
