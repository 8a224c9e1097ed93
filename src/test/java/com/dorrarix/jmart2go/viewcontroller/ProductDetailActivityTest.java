/*
 * Robolectric tests open ProductDetailActivity with a "productID" extra against the test backend.
 * The first test logs customer 1001 in and checks the loaded fields, image pager, badge, cart
 * stepper and heart. It then drives the related-products list through the same card actions,
 * reading the models from the adapter's differ. The second test, as a guest, hands the related
 * list to ProductByCategoryActivityTest.notNowLeavesTheHeartShowing.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ProductModel;
import app.product.list.ProductAdapter;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A 20000-wide exact layout lets many rows bind side by side; unlike the category test's row
     * there is no negative case, and the position must bind or the itemView access throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void detailStepperHeartAndRelatedProducts() throws Exception {
        Backend backend = TestBackend.start();
        // The login is stored before the activity is built, so the detail screen loads as customer
        // 1001 with its cart badge of 2.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productID", "101");
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View section = a.findViewById(R.id.rel_product_detail_section);
        // The detail section turning visible is taken as the sign that the product response has
        // been applied.
        TestBackend.await(() -> section.getVisibility() == View.VISIBLE);
        assertEquals("Red Apples", text(a, R.id.tv_title_one));
        assertEquals("1 kg", text(a, R.id.tv_title_two));
        assertEquals("6.95", text(a, R.id.tv_price));
        assertEquals("8.50", text(a, R.id.tv_old_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_old_price).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_mart_card_icon).getVisibility());
        // Product 101 has three images in the pager.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.asvp_product)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ci_product_item).getVisibility());
        assertEquals("2", text(a, R.id.tv_badge_count));

        a.findViewById(R.id.tv_add_to_cart_button).performClick();
        // Adding gives quantity 1 in the stepper and raises the badge from 2 to 3.
        TestBackend.await(() -> "1".equals(text(a, R.id.et_item_quantity_value)) && "3".equals(text(a, R.id.tv_badge_count)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_quantity_handler).getVisibility());
        a.findViewById(R.id.viewPlus).performClick();
        TestBackend.await(() -> "2".equals(text(a, R.id.et_item_quantity_value)));
        a.findViewById(R.id.viewMinus).performClick();
        TestBackend.await(() -> "1".equals(text(a, R.id.et_item_quantity_value)));
        // Minus at quantity 1 removes the item, so the add button returns and the badge goes back
        // to 2.
        a.findViewById(R.id.viewMinus).performClick();
        TestBackend.await(() -> a.findViewById(R.id.tv_add_to_cart_button).getVisibility() == View.VISIBLE
                && "2".equals(text(a, R.id.tv_badge_count)));

        a.findViewById(R.id.iv_wishlist_icon).performClick();
        // The heart tap clears the wish-list flag to "N" and must leave the heart icon showing,
        // not a spinner.
        TestBackend.await(() -> "N".equals(a.getWishListFlag()) && a.findViewById(R.id.iv_wishlist_icon).getVisibility() == View.VISIBLE);

        RecyclerView related = a.findViewById(R.id.rv_related_products);
        assertEquals(5, related.getAdapter().getItemCount());
        // The model is taken from the differ's current list, the same object the rows change, so
        // its prdQty and isAdded fields can be polled directly.
        ProductModel oranges = ((ProductAdapter) related.getAdapter()).differ.getCurrentList().get(1);
        assertEquals("103", oranges.prdID);
        row(related, 1).findViewById(R.id.viewAddToCart).performClick();
        TestBackend.await(() -> "1".equals(oranges.prdQty) && "3".equals(text(a, R.id.tv_badge_count)));
        row(related, 1).findViewById(R.id.viewPlus).performClick();
        TestBackend.await(() -> "2".equals(oranges.prdQty));
        row(related, 1).findViewById(R.id.viewMinus).performClick();
        TestBackend.await(() -> "1".equals(oranges.prdQty));
        row(related, 1).findViewById(R.id.viewMinus).performClick();
        TestBackend.await(() -> "N".equals(oranges.isAdded));
        row(related, 1).findViewById(R.id.viewWishList).performClick();
        TestBackend.await(() -> "N".equals(oranges.wishlist));

        // Related row 0 is product 102; tapping its card starts a detail screen for that id.
        row(related, 0).findViewById(R.id.viewItem).performClick();
        assertEquals("102", shadowOf(a).getNextStartedActivity().getStringExtra("productID"));
        TestBackend.stop(backend);
    }

    @Test
    public void guestHeartOnARelatedProductAsksToLogIn() throws Exception {
        Backend backend = TestBackend.start();
        // No login is stored in this test, so heart taps on related rows go to the login dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productID", "102");
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        RecyclerView related = a.findViewById(R.id.rv_related_products);
        // Waits until the related list has rows before tapping row 0.
        TestBackend.await(() -> related.getAdapter().getItemCount() > 0);
        ProductByCategoryActivityTest.notNowLeavesTheHeartShowing(a, related);
        TestBackend.stop(backend);
    }
}
