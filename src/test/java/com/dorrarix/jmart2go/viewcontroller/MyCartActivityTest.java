/*
 * Tests the cart screen and its toolbars against the test backend, logged in as seeded customer
 * 1001, whose cart totals 23.00. logIn writes the session keys directly, and openCart waits until
 * both the total and the first row have been bound from the server's reply. Row buttons then
 * change quantities or delete items, and each deletion is confirmed through the latest
 * AlertDialog. The checks cover the totals the server returns, the empty state, the comment kept
 * across instances, and which screens the toolbar buttons start. Because each screen that
 * navigates away finishes, a fresh MyCartActivity is built for every further toolbar check.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.network.ApiRequest;
import com.dorrarix.jmart2go.session.SessionManager;
import com.dorrarix.jmart2go.utility.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import app.adapter.ProductViewHolder;
import backend.Backend;
import com.squareup.picasso.PicassoProvider;

@RunWith(RobolectricTestRunner.class)
public class MyCartActivityTest {

    /** Writes the session keys LoginActivity writes for the seeded active customer. */
    static void logIn() {
        Robolectric.setupContentProvider(PicassoProvider.class); // declared in the manifest for the cart rows' images
        // commit() writes synchronously, so the activity built right after already reads customer
        // 1001 as logged in.
        SessionManager.loginPrefs.edit().putString("customer_id", "1001").putString("logged_in", "Y").commit();
    }

    static ProductViewHolder row(MyCartActivity cart, int position) {
        return (ProductViewHolder) cart.rvMyCart.findViewHolderForAdapterPosition(position);
    }

    static String total(MyCartActivity cart) {
        return cart.tvTotalPriceValue.getText().toString();
    }

    static MyCartActivity openCart(String total) throws InterruptedException {
        MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        // Both conditions are needed: the total can be shown before the RecyclerView has bound its
        // first row, and the tests reach into that row's views.
        await(() -> total.equals(total(cart)) && row(cart, 0) != null);
        return cart;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cartShowsChangesRemovesAndTotalsTheServersRows() throws Exception {
        Backend backend = TestBackend.start();
        logIn();
        MyCartActivity cart = openCart("23.00");
        View checkoutBar = cart.findViewById(R.id.abl_proceed_to_checkout);
        // Row 0 costs 5.25 x 2 = 10.50, so the other row makes up 23.00 - 10.50 = 12.50.
        assertEquals("5.25 x 2", row(cart, 0).priceQtyValue.getText().toString());
        assertEquals("10.50", row(cart, 0).totalPriceValue.getText().toString());
        assertEquals(View.VISIBLE, checkoutBar.getVisibility());

        row(cart, 0).plusView.performClick();
        // Plus raises row 0 to three items, so the total becomes 23.00 + 5.25 = 28.25; minus then
        // brings both figures back.
        await(() -> "28.25".equals(total(cart)) && "5.25 x 3".equals(row(cart, 0).priceQtyValue.getText().toString()));
        row(cart, 0).minusView.performClick();
        await(() -> "23.00".equals(total(cart)) && "10.50".equals(row(cart, 0).totalPriceValue.getText().toString()));

        cart.etComment.setText("Ring twice");
        row(cart, 1).deleteView.performClick();
        // The delete tap only opens the confirm dialog, so both items are still listed until it is
        // confirmed.
        assertEquals(2, MyCartActivity.getCartItems(cart).size());
        confirm();
        // Once row 1 (12.50) is removed, only row 0 is left, so the total drops to 10.50.
        await(() -> MyCartActivity.getCartItems(cart).size() == 1 && "10.50".equals(total(cart)));
        row(cart, 0).deleteView.performClick();
        confirm();
        await(() -> MyCartActivity.getCartItems(cart).isEmpty());
        assertEquals(View.VISIBLE, cart.tvCartEmptyLabel.getVisibility());
        // The checkout bar is hidden with INVISIBLE, not GONE, once the cart is empty.
        assertEquals(View.INVISIBLE, checkoutBar.getVisibility());

        MyCartActivity again = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        // A new instance shows the comment typed before the deletions, so the comment outlives the
        // activity that took it.
        assertEquals("Ring twice", again.etComment.getText().toString());
        TestBackend.stop(backend);
    }

    /** No checkout has run in this class's process, so the screen's static choices are still unset. */
    @Test
    public void checkoutTurnsBeforeItsFirstProfileReply() throws Exception {
        Backend backend = TestBackend.start();
        logIn();
        MyCartActivity cart = openCart("23.00");
        cart.findViewById(R.id.tv_positive_button).performClick();
        // The checkout is started for a result, so it is read from the for-result queue and
        // rebuilt below as ConfirmOrderActivity.
        Intent checkout = shadowOf(cart).getNextStartedActivityForResult().intent;
        try (ServerSocket silent = new ServerSocket(0)) { // takes the profile request and never answers
            // ServerSocket(0) binds a free port, and its open backlog accepts the connection
            // without any reply, so the profile request stays pending.
            MyApplication.liveUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // recreate() rebuilds the screen while that request is still open, and the progress
            // bar must still be showing afterwards.
            ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, checkout).setup().recreate().get();
            assertEquals(View.VISIBLE, order.containerProgressBar.getVisibility());
            // clearAll is called inside the try, so it runs before the silent socket is closed.
            ApiRequest.clearAll();
        }
        TestBackend.stop(backend);
    }

    @Test
    public void toolbarsGoBackHomeToSearchAndToTheCart() throws Exception {
        Backend backend = TestBackend.start();
        logIn();
        MyCartActivity cart = openCart("23.00");
        // The negative button goes to HomeActivity and finishes the cart.
        cart.findViewById(R.id.tv_negative_button).performClick();
        Intent home = shadowOf(cart).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(cart.isFinishing());

        MyCartActivity search = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        search.findViewById(R.id.view_primary_menu).performClick();
        assertTrue(shadowOf(search).getNextStartedActivity().getBooleanExtra("search", false));
        MyCartActivity back = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        back.findViewById(R.id.view_back).performClick();
        assertTrue(back.isFinishing());

        // DeliverySlotsActivity shares the toolbar ids but maps them differently: the primary menu
        // opens the cart and the secondary one starts search.
        DeliverySlotsActivity slots = Robolectric.buildActivity(DeliverySlotsActivity.class).setup().get();
        slots.findViewById(R.id.view_primary_menu).performClick();
        assertEquals(MyCartActivity.class.getName(), shadowOf(slots).getNextStartedActivity().getComponent().getClassName());
        slots.findViewById(R.id.view_secondary_menu).performClick();
        assertTrue(shadowOf(slots).getNextStartedActivity().getBooleanExtra("search", false));
        slots.findViewById(R.id.view_back).performClick();
        assertTrue(slots.isFinishing());
        TestBackend.stop(backend);
    }
}
