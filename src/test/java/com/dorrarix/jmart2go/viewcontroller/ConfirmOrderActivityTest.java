/*
 * Walks the checkout screen from a cart opened with the MyCartActivityTest helpers. checkout taps
 * proceed in the cart, builds ConfirmOrderActivity from the intent the cart started and waits for
 * the delivery dates. The tests then choose store pick-up or delivery, a date, a time and a
 * payment method before placing the order. Validation toasts, the minimum-order dialog, delivery
 * charges and the next-day items dialog are all checked, and a placed order ends in awaitHome.
 * checkoutIntent is kept so that a result can be fed back to the cart after the checkout screen
 * closes.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.TestBackend.await;
import static com.dorrarix.jmart2go.viewcontroller.MyCartActivityTest.openCart;
import static com.dorrarix.jmart2go.viewcontroller.MyCartActivityTest.row;
import static com.dorrarix.jmart2go.viewcontroller.MyCartActivityTest.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import app.listeners.CustomDialogFragment;
import app.login.ui.ClampedTimePickerDialog;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * The intent the cart last started for a result. It is needed to hand the checkout screen's
     * result back to the cart through receiveResult.
     */
    private Intent checkoutIntent;

    /** Proceeds from the cart and opens the screen from the intent the cart started. */
    private ConfirmOrderActivity checkout(MyCartActivity cart) throws InterruptedException {
        cart.findViewById(R.id.tv_positive_button).performClick();
        // The cart starts checkout for a result, so the intent is taken from the for-result queue
        // and not from the plain started-activity queue.
        checkoutIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, checkoutIntent).setup().get();
        // The delivery dates load first, so that they don't replace the pick-up dates later.
        await(() -> order.linConfirmOrderSection.getVisibility() == View.VISIBLE && order.spDeliveryDate.getCount() > 1);
        return order;
    }

    /**
     * Returns null when no fragment carries the tag. The cast assumes that any dialog found under
     * these tags is a CustomDialogFragment.
     */
    private static CustomDialogFragment dialog(ConfirmOrderActivity order, String tag) {
        return (CustomDialogFragment) order.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String toast() {
        // The toast uses a custom view, so its message is read from the toast_body text view
        // rather than from plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Running the looper after setSelection delivers the spinner's item-selected callback, which
     * the screen reacts to.
     */
    private static void select(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * Pressing the dialog's positive button accepts whatever time the picker currently holds.
     */
    private static void set(ClampedTimePickerDialog picker) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ClampedTimePickerDialog openPicker(ConfirmOrderActivity order) {
        order.tvStorePickupTime.performClick();
        // The picker is taken as the most recent dialog, so no other dialog may open between the
        // click and this lookup.
        return (ClampedTimePickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A negative datePosition picks the last date in the spinner, and any other value is used as
     * the position. The time is whatever the picker opens with.
     */
    private static void pickUpOn(ConfirmOrderActivity order, int datePosition) throws InterruptedException {
        order.findViewById(R.id.rel_store_pickup).performClick();
        // Waits until the spinner holds more than one entry, which means the pick-up dates have
        // arrived.
        await(() -> order.spStorePickupDate.getCount() > 1);
        select(order.spStorePickupDate, datePosition < 0 ? order.spStorePickupDate.getCount() - 1 : datePosition);
        set(openPicker(order));
    }

    private static void awaitHome(ConfirmOrderActivity order) throws InterruptedException {
        await(() -> order.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The order number changes from run to run, so only the shape of the message is matched.
        assertTrue(toast().matches("Your order ORD#\\d+ has been placed."));
    }

    @Test
    public void storePickUpInTheDatesWindowPlacesTheOrder() throws Exception {
        Backend backend = TestBackend.start();
        MyCartActivityTest.logIn();
        MyCartActivity cart = openCart("23.00");
        // The comment typed here is expected to be cleared from the session once the order has
        // been placed.
        cart.etComment.setText("Ring twice");
        ConfirmOrderActivity order = checkout(cart);
        order.findViewById(R.id.rel_store_pickup).performClick();
        await(() -> order.spStorePickupDate.getCount() > 1);
        assertEquals("Central Store", order.tvPickupLocation1.getText().toString());
        assertEquals("Shop 4, Central Market", order.tvPickupLocation2.getText().toString());

        order.tvPlaceOrderButton.performClick();
        // Placing the order with no date chosen shows the date prompt as a toast instead of
        // sending the order. The same happens for the time below.
        assertEquals(order.getString(R.string.drop_down_date_initial_text), toast());
        int last = order.spStorePickupDate.getCount() - 1;
        select(order.spStorePickupDate, last);
        order.tvPlaceOrderButton.performClick();
        assertEquals(order.getString(R.string.drop_down_time_initial_text), toast());

        ClampedTimePickerDialog picker = openPicker(order);
        // The picker opens at hour 9 for this date, and asking it for 8:30 leaves the hour at 9,
        // so earlier times are clamped.
        assertEquals(9, picker.hour);
        picker.updateTime(8, 30);
        assertEquals(9, picker.hour);
        // 21:00 is inside the window; once it is set, the label shows 9:00 PM.
        picker.updateTime(21, 0);
        set(picker);
        assertEquals("9:00 PM", order.tvStorePickupTime.getText().toString());

        order.tvPlaceOrderButton.performClick();
        awaitHome(order);
        assertEquals("", SessionManager.getCustomerCartComment());
        TestBackend.stop(backend);
    }

    @Test
    public void deliveryChargesBelowTheMinimumOrderOnly() throws Exception {
        Backend backend = TestBackend.start();
        MyCartActivityTest.logIn();
        MyCartActivity cart = openCart("23.00");
        ConfirmOrderActivity below = checkout(cart);
        CustomDialogFragment minimum = dialog(below, "cartMinOrderDialog");
        // A cart of 23.00 that is 27.00 short means the free-delivery threshold is 23.00 + 27.00 =
        // 50.00.
        assertEquals("You are AED 27.00 away from saving delivery charge of AED 10", minimum.titleView.getText().toString());
        minimum.positiveButtonView.performClick();
        assertEquals("10.00", below.tvDeliveryChargesValue.getText().toString());
        // Accepting the dialog adds the charge to the total: 23.00 + 10.00 = 33.00.
        assertEquals("33.00", below.tvTotalPriceValue.getText().toString());

        // Each plus raises the second row's quantity by one. The expected total is 10.50 plus
        // 12.50 per unit: 23.00 at quantity 1, and 60.50 at quantity 4, which is past the 50.00
        // threshold.
        for (int quantity = 2; quantity <= 4; quantity++) {
            row(cart, 1).plusView.performClick();
            String expected = String.format("%.2f", 10.50 + 12.50 * quantity);
            await(() -> expected.equals(total(cart)));
        }
        ConfirmOrderActivity above = checkout(cart);
        // At 60.50 no minimum-order dialog is shown, and the delivery-charges section is hidden.
        assertNull(dialog(above, "cartMinOrderDialog"));
        assertEquals(View.GONE, above.relDeliveryChargesSection.getVisibility());
        assertEquals("60.50", above.tvTotalPriceValue.getText().toString());
        select(above.spDeliveryDate, above.spDeliveryDate.getCount() - 1);
        // Choosing a date first shows only the time prompt; the date's times come from the server.
        String timePrompt = above.getString(R.string.drop_down_time_initial_text);
        // The wait ends only when the first time entry is no longer the prompt, which means the
        // server's times for the chosen date are in the list.
        await(() -> above.spDeliveryTime.getCount() > 0 && !timePrompt.equals(above.timeList.get(0).name));
        above.rbCreditDebitCard.performClick();
        // currentPayMethod is a static field, so the choice is read from the class rather than
        // from this screen instance.
        assertEquals("Card", ConfirmOrderActivity.currentPayMethod);
        // The two payment options exclude each other: choosing card leaves cash unchecked.
        assertTrue(!above.rbCash.isChecked());
        above.tvPlaceOrderButton.performClick();
        awaitHome(above);
        TestBackend.stop(backend);
    }

    @Test
    public void nextDayItemsForTodayOfferReviewOrPlace() throws Exception {
        // The test depends on the wall clock. After 20:00 it is skipped rather than failed.
        Assume.assumeTrue("the stand-in offers a pick-up today until 21:00", LocalTime.now().getHour() < 20);
        Backend backend = TestBackend.start();
        MyCartActivityTest.logIn();
        MyCartActivity cart = openCart("23.00");
        ConfirmOrderActivity review = checkout(cart);
        pickUpOn(review, 1);
        review.tvPlaceOrderButton.performClick();
        idle();
        CustomDialogFragment nextDay = dialog(review, "nextDayDeliveryDialog");
        assertEquals(review.getString(R.string.order_confirm_next_day_delivery_message, 1), nextDay.titleView.getText().toString());
        // The negative choice finishes the checkout screen. Its result is then handed to the cart
        // by hand.
        nextDay.negativeButtonView.performClick();
        assertTrue(review.isFinishing());
        // Separately built activities don't pass results to each other, so the result code is
        // delivered to the cart with the intent the cart started.
        shadowOf(cart).receiveResult(checkoutIntent, shadowOf(review).getResultCode(), null);
        idle();
        // After that result, only the second row shows the next-day icon.
        assertEquals(View.INVISIBLE, row(cart, 0).nextDayDeliveryIcon.getVisibility());
        assertEquals(View.VISIBLE, row(cart, 1).nextDayDeliveryIcon.getVisibility());

        // A fresh checkout from the same cart. This time the dialog's positive choice places the
        // order anyway.
        ConfirmOrderActivity place = checkout(cart);
        pickUpOn(place, 1);
        place.tvPlaceOrderButton.performClick();
        idle();
        dialog(place, "nextDayDeliveryDialog").positiveButtonView.performClick();
        awaitHome(place);
        TestBackend.stop(backend);
    }
}
