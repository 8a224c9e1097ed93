/*
 * Robolectric tests drive ProductByCategoryActivity against a backend that TestBackend.start
 * brings up and TestBackend.stop ends at the close of each test. open builds the activity from an
 * IntentValues extra, and row forces a layout so that view holders exist and the list's
 * endless-scroll listener can ask for more. scrollToEnd repeats that layout until the activity's
 * static noMoreData flag is set and its static loading flag is clear. The tests then check the
 * joined product ids, the category pills, the empty message, the cart, wishlist and badge actions,
 * and the retry-or-discard dialog. notNowLeavesTheHeartShowing is also used by
 * ProductDetailActivityTest for its related-products list.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import app.model.ProductModel;
import app.payment.parcel.IntentValues;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductByCategoryActivityTest {

    /**
     * Fills the four IntentValues fields and puts them under the "intentValues" key, the extra the
     * activity reads its mode from; type, categoryId and code may be null as the callers need.
     */
    static ProductByCategoryActivity open(String type, String categoryId, String code, String title) {
        IntentValues values = new IntentValues();
        values.type = type;
        values.categoryId = categoryId;
        values.code = code;
        values.title = title;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductByCategoryActivity.class)
                .putExtra("intentValues", values);
        // setup() runs create, start and resume, so the first requests have been sent by the time
        // the activity is returned.
        return Robolectric.buildActivity(ProductByCategoryActivity.class, intent).setup().get();
    }

    static String ids(ProductByCategoryActivity a) {
        // Joins every prdID in productList with commas in list order, so an assertion checks order
        // as well as content; an empty list gives an empty string.
        return a.productList.stream().map(p -> p.prdID).collect(Collectors.joining(","));
    }

    /** Lays the list out, which lets the endless-scroll listener ask for the next page. */
    static View row(RecyclerView list, int position) {
        // Exact specs of 1080 by 20000 make the list tall enough for many rows to bind in one
        // pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // A negative position only lays out; any other position must already be bound, or
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        return position < 0 ? null : list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls until the last page has come and no more is asked for. */
    static void scrollToEnd(ProductByCategoryActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Each check of the condition lays the list out again, so a page that has just arrived
        // gets rows and can set off the request for the next page.
        TestBackend.await(() -> {
            row(list, -1);
            // Both flags are static on the activity class, so they are read from the class and not
            // from the instance.
            return ProductByCategoryActivity.noMoreData && !ProductByCategoryActivity.loading;
        });
    }

    @Test
    public void pillsAndPagedProductsOfACategory() throws Exception {
        Backend backend = TestBackend.start();
        // Opens category "4" as "Household"; the title is expected back unchanged in
        // tv_activity_title.
        ProductByCategoryActivity a = open("productByCategory", "4", null, "Household");
        RecyclerView pills = a.findViewById(R.id.rv_categories_menu);
        // Four pills are expected; pill 0 is "All items", and pills 2 and 3 are tapped below.
        TestBackend.await(() -> pills.getAdapter().getItemCount() == 4);
        assertEquals("Household", ((TextView) a.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.abl_categories_menu).getVisibility());
        scrollToEnd(a);
        // Six products come in over however many pages the scroll needs, in this order.
        assertEquals("401,402,403,404,405,406", ids(a));
        // The cards report their height, which is no image size.
        ProductModel first = a.productList.get(0);
        assertTrue(first.mTargetCellHeight > 0);
        assertEquals(0, first.mTargetImageWidth);

        // Raw ints are passed as measure specs; with no mode bits set they are read as UNSPECIFIED
        // with that size.
        pills.measure(1080, 200);
        pills.layout(0, 0, 1080, 200);
        assertEquals("All items", ((TextView) pills.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_header_value)).getText().toString());
        pills.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_header_value).performClick();
        // Waits for loading to clear as well, so the empty label has reached its final state
        // before it is checked.
        TestBackend.await(() -> "404,405,406".equals(ids(a)) && !ProductByCategoryActivity.loading);
        TextView empty = a.findViewById(R.id.tv_empty_message_label);
        assertEquals(View.GONE, empty.getVisibility());

        // Pill 3 gives no products, so the empty label must show the general category message.
        pills.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_header_value).performClick();
        TestBackend.await(() -> !ProductByCategoryActivity.loading);
        assertTrue(a.productList.isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.category_list_empty_general_message), empty.getText().toString());
        TestBackend.stop(backend);
    }

    @Test
    public void offersNewAndBulkListsPageThroughTheirOwnEndpoints() throws Exception {
        Backend backend = TestBackend.start();
        // Each pair holds the list code, used as both code and title, and the ids expected in
        // order.
        String[][] lists = {{"DD", "101,103,106,202,205,303,305,401,404"}, {"LP", "101,104,202,204,302,306,405"},
                {"BS", "103,106,205,304,402"}};
        for (String[] list : lists) {
            // The "categoryMenu" type takes its list from code, with no categoryId.
            ProductByCategoryActivity a = open("categoryMenu", null, list[0], list[0]);
            RecyclerView rows = a.findViewById(R.id.recyclerView);
            // Waits for the rows a user sees: a last page that only replaces the loading row
            // leaves the list as it was, so no "NoData" page need follow it.
            TestBackend.await(() -> {
                row(rows, -1);
                return list[1].equals(ids(a)) && !ProductByCategoryActivity.loading;
            });
        }
        TestBackend.stop(backend);
    }

    @Test
    public void cardActionsUpdateTheCartTheWishListAndTheBadge() throws Exception {
        Backend backend = TestBackend.start();
        // No login has been stored yet, so a cart tap must raise the "loginAlertDialogue" fragment
        // rather than add anything.
        ProductByCategoryActivity a = open("productByCategory", "1", null, "Fruits");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        scrollToEnd(a);
        row(list, 0).findViewById(R.id.viewAddToCart).performClick();
        TestBackend.await(() -> a.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue") != null);
        notNowLeavesTheHeartShowing(a, list);

        // commit() writes the login prefs at once, so the activity built next reads customer 1001
        // as logged in.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
        ProductByCategoryActivity b = open("productByCategory", "1", null, "Fruits");
        RecyclerView rows = b.findViewById(R.id.recyclerView);
        TextView badge = b.findViewById(R.id.tv_badge_count);
        scrollToEnd(b);
        // The badge starts at 2, the cart the backend holds for customer 1001.
        TestBackend.await(() -> "2".equals(badge.getText().toString()));
        ProductModel apples = b.productList.get(0);
        row(rows, 0).findViewById(R.id.viewAddToCart).performClick();
        // Adding apples gives quantity 1 and raises the badge from 2 to 3.
        TestBackend.await(() -> "1".equals(apples.prdQty) && "3".equals(badge.getText().toString()));
        row(rows, 0).findViewById(R.id.viewPlus).performClick();
        TestBackend.await(() -> "2".equals(apples.prdQty));
        row(rows, 0).findViewById(R.id.viewMinus).performClick();
        TestBackend.await(() -> "1".equals(apples.prdQty));
        row(rows, 0).findViewById(R.id.viewMinus).performClick();
        // Minus at quantity 1 takes the item out: isAdded becomes "N" and the badge drops back to
        // 2.
        TestBackend.await(() -> "N".equals(apples.isAdded) && "2".equals(badge.getText().toString()));
        row(rows, 0).findViewById(R.id.viewAddToCart).performClick();
        TestBackend.await(() -> "1".equals(apples.prdQty) && "Y".equals(apples.isAdded));

        // Each heart tap toggles the flag: the first must reach "N" and the second "Y".
        row(rows, 0).findViewById(R.id.viewWishList).performClick();
        TestBackend.await(() -> "N".equals(apples.wishlist));
        row(rows, 0).findViewById(R.id.viewWishList).performClick();
        TestBackend.await(() -> "Y".equals(apples.wishlist));

        // Row 1 is product 102; tapping its card must start ProductDetailActivity with that id.
        row(rows, 1).findViewById(R.id.viewItem).performClick();
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("productID"));
        TestBackend.stop(backend);
    }
    /** A guest's heart tap asks to log in; "Not now" leaves the row's heart showing again, not its spinner. */
    static void notNowLeavesTheHeartShowing(androidx.fragment.app.FragmentActivity a, RecyclerView list) throws Exception {
        row(list, 0).findViewById(R.id.viewWishList).performClick();
        TestBackend.await(() -> a.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue") != null);
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue"))
                .getDialog().findViewById(R.id.tv_not_now_button).performClick();
        // The row is laid out again on each check, since the tap and the dialog can rebind it.
        TestBackend.await(() -> row(list, 0).findViewById(R.id.iv_wishlist_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.viewWishList).getVisibility());
    }

    /** A category the server has no sub-categories for: the dialog's "try again" asks again, "discard" closes. */
    @Test
    public void noSubCategoriesOffersRetryOrDiscard() throws Exception {
        Backend backend = TestBackend.start();
        // Category "9" has no sub-categories on the server, so an AlertDialog with the
        // technical-failure message appears instead of pills.
        ProductByCategoryActivity a = open("productByCategory", "9", null, "None");
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.volley_technical_failure_message),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        // The positive button asks again; waiting for a different dialog object proves a second
        // request failed and raised a new one.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != first);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work queued by the negative click before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        TestBackend.stop(backend);
    }
}
