/*
 * Exercises the home screen against a local backend that is started before and stopped after each
 * test. It covers the feed and its paging, search, category pills, product card actions, the
 * drawer for members and guests, barcode scans, the messaging token, back presses and broadcasts
 * from other screens. home waits until the feed holds a row of viewType 87 and then runs the
 * looper. clickOnCard scrolls a product's row into view before clicking, because only bound rows
 * have view holders. Logging in is done by writing the login preferences directly.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;
import com.google.android.gms.tasks.Tasks;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.listeners.TokenUpdateListener;
import app.model.ProductModel;
import app.payment.parcel.IntentValues;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Started in start and stopped in stop, so each test runs against its own backend.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stop() {
        TestBackend.stop(backend);
    }

    private static void logIn() {
        // Writes the customer id and logged-in flag into SessionManager.loginPrefs. commit makes
        // them visible before the next line runs.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
    }

    private static void idle() {
        // Advances the main looper's clock by half a second, running posted and delayed work that
        // falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the feed holds at least one row of viewType 87 before any test touches it.
        TestBackend.await(() -> home.productList.stream().anyMatch(p -> p.viewType == 87));
        idle();
        return home;
    }

    /** Draws the screen frame by frame, as the drawer's slide only moves while it is drawn. */
    private static void settle(Activity activity) {
        // The bitmap only serves as a drawing target. Forty frames of 20 ms each cover 800 ms of
        // animation time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static int indexOf(HomeActivity home, String id) {
        // A linear scan by product id that returns -1 when the id is absent, in which case product
        // throws on the list lookup.
        for (int i = 0; i < home.productList.size(); i++) if (id.equals(home.productList.get(i).prdID)) return i;
        return -1;
    }

    private static ProductModel product(HomeActivity home, String id) {
        return home.productList.get(indexOf(home, id));
    }

    /** Clicks a view of the product row with the given id, as a finger on the card would. */
    private static void clickOnCard(HomeActivity home, String id, int viewId) {
        home.productRecycler.scrollToPosition(indexOf(home, id));
        idle();
        home.productRecycler.findViewHolderForAdapterPosition(indexOf(home, id)).itemView.findViewById(viewId).performClick();
    }

    private static void clickRow(RecyclerView list, int position, int viewId) {
        // Runs the looper first so that pending adapter updates are bound before the row is looked
        // up.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static Class<?> opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Takes the next started intent off the queue. Returns null when nothing was started,
        // which the guest dialog test expects for its not-now button.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private static String badge(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_badge_count)).getText().toString();
    }

    @Test
    public void feedShowsPromotionsThenPagesProductsToTheEnd() throws Exception {
        HomeActivity home = home();
        // The first row has viewType 123, and the products begin at the second row.
        assertEquals(123, home.productList.get(0).viewType);
        assertEquals("Red Apples", home.productList.get(1).name);
        // noMoreProducts and productsLoading are static fields of HomeActivity. Each scroll to the
        // bottom asks for another page, and the loop waits for the list to grow or for the end
        // flag.
        while (!HomeActivity.noMoreProducts) {
            int rows = home.productList.size();
            home.productRecycler.scrollBy(0, 100_000);
            // Also waiting for productsLoading to clear keeps the next scroll from overlapping a
            // page that is still in flight.
            TestBackend.await(() -> HomeActivity.noMoreProducts || home.productList.size() > rows && !HomeActivity.productsLoading);
        }
        // After the last page, 24 rows of viewType 87 are in the list, ending with Garbage Bags.
        assertEquals(24, home.productList.stream().filter(p -> p.viewType == 87).count());
        assertEquals("Garbage Bags", home.productList.get(home.productList.size() - 1).name);
    }

    @Test
    public void searchSuggestsListsMatchesShowsEmptyAndCloses() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rel_search_placeholder_section).performClick();
        EditText input = home.findViewById(R.id.et_search_view);
        input.setText("bread");
        idle();
        // Typing fills searchList with suggestions from the server; bread yields two.
        TestBackend.await(() -> home.searchList.size() == 2);
        // The search key replaces the feed with the matching products, two rows of viewType 87.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> home.productList.stream().filter(p -> p.viewType == 87).count() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_search_section).getVisibility());

        input.setText("chees");
        idle();
        TestBackend.await(() -> home.searchList.size() == 1);
        // Clicking the suggestion's append icon leads to a feed holding exactly one product row,
        // Cheddar Cheese.
        clickRow(home.findViewById(R.id.rv_search_suggestions), 0, R.id.iv_search_append);
        TestBackend.await(() -> home.productList.stream().anyMatch(p -> "Cheddar Cheese".equals(p.name))
                && home.productList.stream().filter(p -> p.viewType == 87).count() == 1);

        input.setText("zzzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term that matches nothing shows the empty section.
        TestBackend.await(() -> home.findViewById(R.id.lin_search_empty_section).getVisibility() == View.VISIBLE);

        // Closing the search brings back the feed and the placeholder, and hides the empty
        // section.
        home.findViewById(R.id.viewClose).performClick();
        TestBackend.await(() -> home.productList.stream().anyMatch(p -> "Red Apples".equals(p.name)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_search_placeholder_section).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lin_search_empty_section).getVisibility());
    }

    @Test
    public void categoryPillsOpenCategoriesAndTheCodedProductLists() throws Exception {
        HomeActivity home = home();
        RecyclerView pills = home.findViewById(R.id.rv_categories_menu);
        // Pill 0 opens all categories. Pills 1 to 3 open product lists whose IntentValues code is
        // DD, LP and BS in turn.
        clickRow(pills, 0, R.id.tv_header_value);
        assertEquals(AllCategoriesActivity.class, opened(home));
        String[] codes = {"DD", "LP", "BS"};
        for (int i = 1; i <= 3; i++) {
            clickRow(pills, i, R.id.tv_header_value);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ProductByCategoryActivity.class, shadowOf(next).getIntentClass());
            assertEquals(codes[i - 1], ((IntentValues) next.getParcelableExtra("intentValues")).getCode());
        }
    }

    @Test
    public void productCardAddsChangesRemovesWishesAndOpensDetail() throws Exception {
        HomeActivity home = home();
        // As a guest, the add button shows the login dialog instead of adding the product.
        clickOnCard(home, "101", R.id.viewAddToCart);
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue"));

        logIn();
        // The screen was built as a guest, so the badge is refreshed by hand after logging in.
        home.fetchCartCount();
        TestBackend.await(() -> badge(home).equals("2"));
        clickOnCard(home, "101", R.id.viewAddToCart);
        // Adding sets the quantity to 1 and raises the badge from 2 to 3. Plus and minus then
        // change the quantity, and a minus at quantity 1 removes the item, setting isAdded to N
        // and bringing the badge back to 2.
        TestBackend.await(() -> "1".equals(product(home, "101").prdQty) && badge(home).equals("3"));
        clickOnCard(home, "101", R.id.viewPlus);
        TestBackend.await(() -> "2".equals(product(home, "101").prdQty));
        clickOnCard(home, "101", R.id.viewMinus);
        TestBackend.await(() -> "1".equals(product(home, "101").prdQty));
        clickOnCard(home, "101", R.id.viewMinus);
        TestBackend.await(() -> "N".equals(product(home, "101").isAdded) && badge(home).equals("2"));

        // The wish flag is only checked for having changed, so the test holds whichever state
        // product 102 starts in.
        String wish = product(home, "102").wishlist;
        clickOnCard(home, "102", R.id.viewWishList);
        TestBackend.await(() -> !wish.equals(product(home, "102").wishlist));

        clickOnCard(home, "103", R.id.viewItem);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class, shadowOf(next).getIntentClass());
        assertEquals("103", next.getStringExtra("productID"));
    }

    @Test
    public void drawerShowsTheProfileOpensMenusAndLogsOut() throws Exception {
        logIn();
        HomeActivity home = home();
        // The profile arrives from the server after the screen opens, so the name is awaited
        // before the address is read.
        TestBackend.await(() -> "Test Customer".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("Villa 12", ((TextView) home.findViewById(R.id.tv_address_line1_value)).getText().toString());
        View drawer = home.findViewById(R.id.drawer_left_layout);
        // The card icon is checked by the resource its drawable was created from.
        assertEquals(R.drawable.martcard_gold,
                shadowOf(((ImageView) drawer.findViewById(R.id.iv_mart_card_icon)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) drawer.findViewById(R.id.iv_member_barcode)).getDrawable());

        // menus and screens are parallel arrays: the drawer entry at index i must start the screen
        // at the same index.
        int[] menus = {R.id.lin_delivery_slots_menu, R.id.lin_orders_menu, R.id.lin_cart_menu, R.id.lin_quick_re_order_menu,
                R.id.lin_wishlist_menu, R.id.lin_request_new_product_menu, R.id.lin_contact_us_menu};
        Class<?>[] screens = {DeliverySlotsActivity.class, OrdersActivity.class, MyCartActivity.class, QuickReOrderActivity.class,
                WishListActivity.class, RequestNewItemActivity.class, ContactUsActivity.class};
        for (int i = 0; i < menus.length; i++) {
            home.findViewById(menus[i]).performClick();
            assertEquals(screens[i], opened(home));
        }
        home.findViewById(R.id.lin_faq_menu).performClick();
        // The FAQ entry starts an ACTION_VIEW intent rather than one of the app's own screens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.lin_login_menu).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SessionManager.isLoggedIn());
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        // Logging out relaunches the app through its launch intent and finishes the home screen.
        assertEquals(home.getPackageManager().getLaunchIntentForPackage(home.getPackageName()).getComponent(), relaunch.getComponent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void guestDrawerMenusAskToSignInOrSignUp() throws Exception {
        HomeActivity home = home();
        // Each round opens the orders menu as a guest, which shows the login dialog, and taps one
        // button. Sign in and sign up start their screens, not now starts nothing, and every
        // button dismisses the dialog.
        int[] buttons = {R.id.tv_sign_in_button, R.id.tv_sign_up_button, R.id.tv_not_now_button};
        Class<?>[] screens = {LoginActivity.class, MobileNumberActivity.class, null};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(R.id.lin_orders_menu).performClick();
            idle();
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    home.getSupportFragmentManager().findFragmentByTag("loginAlertDialogue");
            dialog.getDialog().findViewById(buttons[i]).performClick();
            idle();
            assertEquals(screens[i], opened(home));
            // isRemoving covers a dismissal still in progress, and !isAdded one that has already
            // completed.
            assertTrue(dialog.isRemoving() || !dialog.isAdded());
        }
    }

    @Test
    public void scannedBarcodeOpensItsProductOrTellsItIsUnknown() throws Exception {
        logIn();
        HomeActivity home = home();
        // The first code is known to the backend and opens product 204. The code 123 is unknown,
        // so it ends the loop and the dialog after the loop is checked.
        for (String code : new String[]{"6290000000204", "123"}) {
            home.findViewById(R.id.iv_barcode).performClick();
            Intent scan = shadowOf(home).getNextStartedActivity();
            // The result is delivered in the shape of the scanner library's result intent, with
            // the code and its EAN_13 format.
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                    new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
            if (code.equals("123")) break;
            // The product lookup is asynchronous, so the test peeks until a screen has been
            // started without taking it off the queue.
            TestBackend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ProductDetailActivity.class, shadowOf(next).getIntentClass());
            assertEquals("204", next.getStringExtra("productID"));
        }
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog for an unknown code names the scanned code.
        assertTrue(message.getText().toString().contains("123"));
    }

    @Test
    public void tokenFromMessagingIsStoredByTheServer() throws Exception {
        logIn();
        HomeActivity home = home();
        // The listener is called directly with a finished task that holds the token. The test then
        // polls the backend until it has stored that token for customer 1001.
        new TokenUpdateListener(home).onComplete(Tasks.forResult("token-abc"));
        TestBackend.await(() -> "token-abc".equals(backend.token("1001")));
    }

    @Test
    public void backClosesDrawerThenSearchThenExitsOnSecondPress() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.view_nav).performClick();
        // The drawer opens with an animation, which settle moves forward by drawing frames.
        settle(home);
        assertTrue(home.navigationDrawer.isDrawerOpen(home.drawerLeftView));
        home.onBackPressed();
        settle(home);
        assertFalse(home.navigationDrawer.isDrawerOpen(home.drawerLeftView));
        home.findViewById(R.id.rel_search_placeholder_section).performClick();
        // While search is open, back closes it and shows no toast.
        home.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_search_placeholder_section).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // The first back press on the plain feed only shows the press-again toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_back_press_message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString());
        // After 2.1 seconds a back press counts as a first press again, so it only warns. The
        // press right after it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherScreensBroadcastsUpdateTheRows() throws Exception {
        logIn();
        HomeActivity home = home();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        String wish = product(home, "101").wishlist;
        // The three broadcasts mimic other screens: toggling a wish, setting one quantity, and
        // setting several quantities from a JSON array.
        broadcasts.sendBroadcast(new Intent("com.dorrarix.jmart2go.wishListEvent").putExtra("productID", "101"));
        broadcasts.sendBroadcast(new Intent("com.dorrarix.jmart2go.cartModifyEvent").putExtra("productID", "101").putExtra("quantity", 4));
        broadcasts.sendBroadcast(new Intent("com.dorrarix.jmart2go.cartModifyMultipleEvent")
                .putExtra("jsonArray", "[{\"prd\":\"102\",\"qty\":\"7\"}]"));
        idle();
        assertFalse(wish.equals(product(home, "101").wishlist));
        assertEquals("4", product(home, "101").prdQty);
        assertEquals("7", product(home, "102").prdQty);
        ((TextView) home.findViewById(R.id.tv_badge_count)).setText("");
        broadcasts.sendBroadcast(new Intent("com.dorrarix.jmart2go.cartBadgeCountEvent"));
        TestBackend.await(() -> badge(home).equals("2"));
    }
}
