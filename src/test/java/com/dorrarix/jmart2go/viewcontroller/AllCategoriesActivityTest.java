/*
 * Drives the screens that share the app's toolbar. The category grid loads from the local backend,
 * and a tile starts ProductByCategoryActivity with the category's id and title in an IntentValues
 * parcel. The cart, search and back buttons of four screens are checked first as a guest and then
 * logged in. screens builds fresh activities for each pass, because a search or back click
 * finishes the screen it was made on.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.payment.parcel.IntentValues;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AllCategoriesActivityTest {

    @Test
    public void gridShowsTheCategoriesAndATileOpensItsProducts() throws Exception {
        Backend backend = TestBackend.start();
        AllCategoriesActivity activity = Robolectric.buildActivity(AllCategoriesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_all_categories);
        // The grid fills asynchronously. Waiting for all four categories keeps the lookup below
        // from meeting an empty adapter.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 4);
        // Measuring and laying out the grid at a phone-sized frame creates the view holders that
        // findViewHolderForAdapterPosition needs.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(1);
        assertEquals("Dairy & Eggs", ((TextView) tile.itemView.findViewById(R.id.tv_title)).getText().toString());

        tile.itemView.findViewById(R.id.viewItem).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductByCategoryActivity.class.getName(), next.getComponent().getClassName());
        IntentValues values = next.getParcelableExtra("intentValues");
        assertEquals("2", values.getCategoryId());
        assertEquals("Dairy & Eggs", values.getTitle());
        TestBackend.stop(backend);
    }

    /**
     * Returns new instances of the four toolbar screens on each call. The product detail screen
     * needs a productID extra. The category list is opened through
     * ProductByCategoryActivityTest.open with a code and a title.
     */
    static AppCompatActivity[] screens() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productID", "101");
        return new AppCompatActivity[]{Robolectric.buildActivity(AllCategoriesActivity.class).setup().get(),
                ProductByCategoryActivityTest.open("categoryMenu", null, "DD", "Offers"),
                Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get(),
                Robolectric.buildActivity(WishListActivity.class).setup().get()};
    }

    /** Toolbars: the cart asks a guest to log in (not on the wish list), else opens; search goes Home; back closes. */
    @Test
    public void toolbarsCartSearchAndBack() throws Exception {
        Backend backend = TestBackend.start();
        for (AppCompatActivity a : screens()) {
            a.findViewById(R.id.view_primary_menu).performClick();
            // The login prompt is a fragment committed through the main looper, so it only appears
            // after the looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            boolean asked = a.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue") != null;
            // The screen's simple name is the assertion message. The wish list is the one screen
            // of the four that must not show the prompt.
            assertEquals(a.getClass().getSimpleName(), !(a instanceof WishListActivity), asked);
        }
        // commit writes before returning, so the clicks that follow already see a logged-in
        // customer.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
        // A fresh set of screens is needed because every screen of the guest pass stays open, and
        // the search click below finishes each one.
        for (AppCompatActivity a : screens()) {
            a.findViewById(R.id.view_primary_menu).performClick();
            assertEquals(MyCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            a.findViewById(R.id.view_secondary_menu).performClick();
            Intent home = shadowOf(a).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra("search", false));
            assertTrue(a.isFinishing());
        }
        // Another fresh set, since every screen of the previous pass is already finishing.
        for (AppCompatActivity a : screens()) {
            a.findViewById(R.id.view_back).performClick();
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        TestBackend.stop(backend);
    }
}
