/*
 * One Robolectric test drives QuickReOrderActivity as customer 1001: it scrolls until all eight
 * earlier-ordered products are paged in, toggles select-all, then selects two rows and raises one
 * quantity. Add to cart must update the badge, start MyCartActivity and hide the app bar. The
 * backend's private carts map is read by reflection to check what was stored.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.TestBackend;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.CartItemViewHolder;
import app.model.QuickReOrderModel;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QuickReOrderActivityTest {

    /**
     * Scrolls the position into view and waits for its holder to bind; the cast holds only because
     * this list binds CartItemViewHolder rows.
     */
    static CartItemViewHolder row(QuickReOrderActivity activity, int position) throws Exception {
        activity.recyclerView.scrollToPosition(position);
        TestBackend.await(() -> activity.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return (CartItemViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void selectedItemsAndQuantitiesGoToTheServersCart() throws Exception {
        Backend backend = TestBackend.start();
        OrdersActivityTest.logIn("1001");
        QuickReOrderActivity quick = Robolectric.buildActivity(QuickReOrderActivity.class).setup().get();
        RecyclerView list = quick.recyclerView;
        // Pages of three load as the list is scrolled to its end, until all eight earlier-ordered products are in.
        TestBackend.await(() -> {
            // Scrolling by one list height on each check reaches the end and lets the next page of
            // three load.
            list.scrollBy(0, list.getHeight());
            return quick.itemList.size() == 8;
        });
        assertEquals("Bananas", ((QuickReOrderModel) quick.itemList.get(7)).name);
        assertEquals(View.GONE, quick.addToCartAppBar.getVisibility());

        // The secondary menu toggles all: the first tap selects all 8 and shows the add-to-cart
        // bar, and the second clears to 0 and hides it.
        quick.viewSecondaryMenu.performClick();
        TestBackend.await(() -> quick.selectedCount == 8);
        assertEquals(View.VISIBLE, quick.addToCartAppBar.getVisibility());
        quick.viewSecondaryMenu.performClick();
        TestBackend.await(() -> quick.selectedCount == 0);
        assertEquals(View.GONE, quick.addToCartAppBar.getVisibility());

        // Row 0 is checked and its quantity raised to 2; row 1 is checked at quantity 1.
        row(quick, 0).checkBoxView.performClick();
        row(quick, 0).plusView.performClick();
        row(quick, 1).checkBoxView.performClick();
        TestBackend.await(() -> quick.selectedCount == 2
                && "2".equals(((CartItemViewHolder) list.findViewHolderForAdapterPosition(0)).quantityEdit.getText().toString()));
        assertEquals(View.VISIBLE, quick.addToCartAppBar.getVisibility());

        quick.addToCartButton.performClick();
        // The badge reaching 4 counts four distinct products, the two earlier cart lines plus the
        // two added.
        TestBackend.await(() -> "4".equals(quick.tvBadgeCount.getText().toString()));
        assertEquals(MyCartActivity.class.getName(),
                shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, quick.addToCartAppBar.getVisibility());
        // Reflection reads the backend's private "carts" map; the toString of customer 1001's
        // entry shows each product with its quantity.
        Field carts = Backend.class.getDeclaredField("carts");
        carts.setAccessible(true);
        assertEquals("{102=2, 204=1, 106=2, 206=1}", ((Map<?, ?>) carts.get(backend)).get("1001").toString());
        TestBackend.stop(backend);
    }
}
