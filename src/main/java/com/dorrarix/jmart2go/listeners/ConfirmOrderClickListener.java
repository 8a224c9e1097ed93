/*
 * Handles the confirm-order screen's clicks for back, choosing store pickup, choosing delivery and
 * placing the order, with an action code picking the branch and a ConfirmOrderActivity as target.
 * The two choice actions switch the selection flags and recompute totals only when that option is
 * enabled and is not already the placing type held in the static orderPlacingType. Placing first
 * runs the activity's validator, which returns "allOK" or a message shown as a toast. When the
 * cart holds next-day delivery items and the chosen date is not after today, a confirmation dialog
 * opens instead of the order being placed.
 */
package com.dorrarix.jmart2go.listeners;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.jvm.internal.Intrinsics;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ConfirmOrderActivity;

import app.listeners.CustomDialogFragment;
import app.payment.parcel.CustomDialogFragmentParcelable;
import app.spinner.SpinnerDataModel;
import app.toast.ToastBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class ConfirmOrderClickListener implements View.OnClickListener {
    /**
     * Picks the branch onClick runs; set once in the constructor.
     */
    public final int action;
    /**
     * Every branch casts this to ConfirmOrderActivity, so another type fails on click.
     */
    public final Object target;

    public ConfirmOrderClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        try {
            String placingType;
            switch(this.action) {
                case 0:
                    ((ConfirmOrderActivity)this.target).onBackPressed();
                    return;
                case 1:
                    // When store pickup is disabled the click does nothing at all.
                    if (((ConfirmOrderActivity)this.target).storePickupEnabled) {
                        placingType = ConfirmOrderActivity.orderPlacingType;
                        // orderPlacingType behaves as a late-initialised property: reading it
                        // before it is set throws UninitializedPropertyAccessException instead of
                        // comparing a null.
                        if (placingType == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("orderPlacingType");
                        }
                        // Tapping the option that is already selected skips the update. Both flags
                        // are set before updateTotals, so totals are computed with exactly one
                        // option selected.
                        if (!Intrinsics.areEqual(placingType, ((ConfirmOrderActivity)this.target).getString(R.string.order_placing_type_store_pickup))) {
                            ((ConfirmOrderActivity)this.target).setStorePickupSelected(true);
                            ((ConfirmOrderActivity)this.target).setDeliverySelected(false);
                            ((ConfirmOrderActivity)this.target).updateTotals();
                        }
                    }

                    return;
                case 2:
                    // Mirror of action 1 for delivery: the same enabled and already-selected
                    // checks, with the flags flipped the other way.
                    if (((ConfirmOrderActivity)this.target).deliveryEnabled) {
                        placingType = ConfirmOrderActivity.orderPlacingType;
                        if (placingType == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("orderPlacingType");
                        }

                        if (!Intrinsics.areEqual(placingType, ((ConfirmOrderActivity)this.target).getString(R.string.order_placing_type_delivery))) {
                            ((ConfirmOrderActivity)this.target).setStorePickupSelected(false);
                            ((ConfirmOrderActivity)this.target).setDeliverySelected(true);
                            ((ConfirmOrderActivity)this.target).updateTotals();
                        }
                    }

                    return;
                case 3:
                    // The validator is called here and, on failure, again in the else branch to
                    // get the message text, so it runs twice on that path.
                    if (Intrinsics.areEqual(ConfirmOrderActivity.validateOrderSelection((ConfirmOrderActivity)this.target), "allOK")) {
                        placingType = ConfirmOrderActivity.orderPlacingType;
                        if (placingType == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("orderPlacingType");
                        }

                        Object selectedItem;
                        // The date comes from whichever spinner matches the placing type. Both
                        // index the same dateList, so each spinner's positions must line up with
                        // that list.
                        if (Intrinsics.areEqual(placingType, ((ConfirmOrderActivity)this.target).getString(R.string.order_placing_type_store_pickup))) {
                            selectedItem = ((ConfirmOrderActivity)this.target).dateList.get(((ConfirmOrderActivity)this.target).spStorePickupDate.getSelectedItemPosition());
                        } else {
                            selectedItem = ((ConfirmOrderActivity)this.target).dateList.get(((ConfirmOrderActivity)this.target).spDeliveryDate.getSelectedItemPosition());
                        }
                        // The entry's name is the date text parsed below with the dd MMM yyyy
                        // pattern, so it must be in that form or parse throws ParseException.
                        String selDate = ((SpinnerDataModel)selectedItem).name;

                        // The date check runs only when at least one next-day delivery item is in
                        // the cart; with zero such items the order is placed directly.
                        if (((ConfirmOrderActivity)this.target).paymentIntentParcelable.nextDayDeliveryItemCount > 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            String currentDate;
                            try {
                                // Formatting the current time and parsing it back drops the time
                                // of day. For example, mid-afternoon today becomes today at 00:00,
                                // so the comparison below works at whole-day precision.
                                currentDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
                            } catch (Exception exception) {
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                currentDate = "";
                            }
                            Date today = sdf.parse(currentDate);
                            Intrinsics.checkNotNullExpressionValue(today, "sdf.parse(DateTimeUtils.\u2026TimeModel.DD_MMM_YYYY_1))");
                            Date selectedDate = sdf.parse(selDate);
                            Intrinsics.checkNotNullExpressionValue(selectedDate, "sdf.parse(date)");
                            // A date that is not after today needs the next-day delivery confirmation first
                            if (!today.before(selectedDate)) {
                                // Example: a selected date equal to today makes
                                // today.before(selected) false, so the dialog is built; any later
                                // date makes it true and falls through to placeOrder.
                                ConfirmOrderActivity activity = (ConfirmOrderActivity)this.target;
                                Objects.requireNonNull(activity);
                                CustomDialogFragmentParcelable model = new CustomDialogFragmentParcelable();
                                // The dialog's settings travel as string fields of a parcelable
                                // model, which is put in the arguments bundle under the key model.
                                model.mode = "N";
                                String messageFormat = activity.getString(R.string.order_confirm_next_day_delivery_message);
                                // The message resource takes one format argument, the next-day
                                // delivery count.
                                model.title = String.format(Locale.ENGLISH, messageFormat, activity.paymentIntentParcelable.nextDayDeliveryItemCount);
                                // The negative button takes the review-cart label and the positive
                                // button takes the place-order label.
                                model.negativeButton = activity.getString(R.string.review_cart_caps);
                                model.positiveButton = activity.getString(R.string.place_order_caps);
                                model.isCancelable = "N";
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("model", model);
                                CustomDialogFragment dialog = new CustomDialogFragment();
                                dialog.setArguments(bundle);
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                                // The tag looked up here must match the tag passed to show below.
                                Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("nextDayDeliveryDialog");
                                if (previous != null) {
                                    transaction.remove(previous);
                                }
                                // Same single-instance pattern as the login prompt: any earlier
                                // dialog with this tag is removed, and the change joins the back
                                // stack so back undoes it.
                                transaction.addToBackStack(null);
                                if (!activity.isFinishing()) {
                                    dialog.show(transaction, "nextDayDeliveryDialog");
                                }
                                // Returning here means placeOrder is not called on this click.
                                return;
                            }
                        }

                        ((ConfirmOrderActivity)this.target).placeOrder();
                    } else {
                        // Validation failed, so the validator's message is shown in a short,
                        // centered toast and nothing is placed.
                        ToastBuilder toastBuilder = new ToastBuilder();
                        toastBuilder.with((ConfirmOrderActivity)this.target);
                        toastBuilder.setText(ConfirmOrderActivity.validateOrderSelection((ConfirmOrderActivity)this.target));
                        toastBuilder.setGravity(Gravity.CENTER);
                        toastBuilder.setDuration(Toast.LENGTH_SHORT);
                        toastBuilder.setError(false);
                        toastBuilder.show();
                    }

                    return;
                default:
                    // Unknown action codes throw a NullPointerException, which the catch below
                    // rethrows unchanged.
                    throw null;
            }
        } catch (Throwable throwable) {
            // Every throwable leaves onClick as it was thrown, without wrapping. The throw keyword
            // is never reached, because the helper throws first; it only lets the catch end
            // without falling through.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions (date parsing) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same throwable object is thrown and no
        // checked type has to be declared by callers.
        throw (T) thrown;
    }
}
