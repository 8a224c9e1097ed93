/*
 * Handles taps on the sign-up screen through one listener class, whose int action picks a branch
 * and whose target every branch casts to NewSignUpActivity. Actions 0 and 1 open the location list
 * in pick-up or delivery mode when the matching required flag is set, and otherwise show a toast.
 * Actions 2 and 3 go back, and action 4 submits only once validation returns "allOK". Actions 5 to
 * 8 switch between pick-up and delivery: each clears the chosen ids, names and shown locations,
 * then sets the checkboxes, the pickupRequired and deliveryRequired flags, the store label and
 * which views show or take taps. Actions 9 and 10 flip the mart card box and open the terms
 * screen.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.toast.ToastBuilder;
import app.toast.ToastDetails;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.LocationListFragment;
import com.dorrarix.jmart2go.viewcontroller.NewSignUpActivity;
import com.dorrarix.jmart2go.viewcontroller.TermsAndPoliciesActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SignUpClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch, 0 to 10; any other value reaches throw null, which raises a
     * NullPointerException on the tap.
     */
    public final int action;
    /**
     * Cast to NewSignUpActivity by every branch, so any other type fails with ClassCastException
     * on the first tap.
     */
    public final Object target;

    public SignUpClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // Within this listener, pickupRequired turns true only where action 6 or 8
                // switches pick-up on; until then this tap shows the toast instead of the list.
                if(activity.pickupRequired) {
                    Intent intent = new Intent(activity, LocationListFragment.class);
                    intent.putExtra("mode", "P");
                    intent.putExtra("title", "Select Pick Up Location");
                    intent.putExtra("intentValues", "after");
                    activity.startActivity(intent);
                }
                else {
                    // The context and details are set first, then text, duration, gravity and
                    // error flag, and show() displays a short centred message.
                    ToastBuilder toast = new ToastBuilder();
                    toast.context = activity;
                    toast.details = new ToastDetails();
                    toast.setText("Please select a service");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER);
                    toast.setError(false);
                    toast.show();
                }
                return;
            }
            case 1: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // The delivery counterpart of action 0: mode "D" instead of "P", gated on
                // deliveryRequired, which actions 5 and 7 turn on here.
                if(activity.deliveryRequired) {
                    Intent intent = new Intent(activity, LocationListFragment.class);
                    intent.putExtra("mode", "D");
                    intent.putExtra("title", "Select Delivery Location");
                    intent.putExtra("intentValues", "after");
                    activity.startActivity(intent);
                }
                else {
                    ToastBuilder toast = new ToastBuilder();
                    toast.context = activity;
                    toast.details = new ToastDetails();
                    toast.setText("Please select a service");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER);
                    toast.setError(false);
                    toast.show();
                }
                return;
            }
            case 2: {
                ((NewSignUpActivity)this.target).onBackPressed();
                return;
            }
            case 3: {
                ((NewSignUpActivity)this.target).onBackPressed();
                return;
            }
            case 4: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // validateInput returns "allOK" when the form passes; on failure it is called a
                // second time to supply the message the toast shows.
                if(Intrinsics.areEqual(NewSignUpActivity.validateInput(activity), "allOK")) {
                    activity.submitSignUp();
                }
                else {
                    ToastBuilder toast = new ToastBuilder();
                    toast.with(activity);
                    toast.setText(NewSignUpActivity.validateInput(activity));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER);
                    toast.setError(false);
                    toast.show();
                }
                return;
            }
            case 5: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // Delivery was on, so turn it off: hide the delivery layout and show
                // the pick-up dropdown icon again.
                if(NewSignUpActivity.getDeliveryLocationCheckBox(activity).isChecked()) {
                    // Every branch of actions 5 to 8 first resets these four fields, so switching
                    // mode never keeps a location chosen under the other mode; deliveryId becomes
                    // "0" only where pick-up is switched on (action 6 else, action 8 if) and ""
                    // everywhere else.
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    // The Kotlin lateinit guard throws UninitializedPropertyAccessException on a
                    // null view instead of letting setText fail.
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    NewSignUpActivity.getDeliveryLocationCheckBox(activity).setChecked(false);
                    // Pick-up is left as it was, so this branch only turns delivery off.
                    activity.deliveryRequired = false;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store));
                    NewSignUpActivity.getDeliveryLayout(activity).setVisibility(View.GONE);
                    NewSignUpActivity.getPickupDropdownIcon(activity).setVisibility(View.VISIBLE);
                }
                else {
                    // Delivery was off, so turn it on: the delivery layout shows, pick-up is
                    // unchecked, and its location text stops taking taps with its dropdown icon
                    // hidden.
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    NewSignUpActivity.getDeliveryLayout(activity).setVisibility(View.VISIBLE);
                    NewSignUpActivity.getDeliveryLocationCheckBox(activity).setChecked(true);
                    activity.deliveryRequired = true;
                    CheckBox pickUpLocationCheckBox = activity.pickUpLocationCheckBox;
                    if(pickUpLocationCheckBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pickUpLocationCheckBox");
                    }

                    pickUpLocationCheckBox.setChecked(false);
                    // Each branch of actions 5 to 8 that sets one of deliveryRequired and
                    // pickupRequired true sets the other false, and every other branch sets one
                    // false, so after any of them at most one flag is true.
                    activity.pickupRequired = false;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store));
                    NewSignUpActivity.getPickupLocationText(activity).setClickable(false);
                    NewSignUpActivity.getPickupDropdownIcon(activity).setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // Pick-up was on, so turn it off: the flag clears, the dropdown icon hides and the
                // location text stops taking taps, while delivery is left unchanged.
                if(NewSignUpActivity.getPickUpCheckBox(activity).isChecked()) {
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    NewSignUpActivity.getPickUpCheckBox(activity).setChecked(false);
                    activity.pickupRequired = false;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store));
                    NewSignUpActivity.getPickupDropdownIcon(activity).setVisibility(View.GONE);
                    NewSignUpActivity.getPickupLocationText(activity).setClickable(false);
                }
                else {
                    // Pick-up was off, so turn it on and delivery off; the store label switches to
                    // the store_select text, and pickupRequired now lets action 0 open the pick-up
                    // list.
                    activity.deliveryId = "0";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    CheckBox pickUpLocationCheckBox = activity.pickUpLocationCheckBox;
                    if(pickUpLocationCheckBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pickUpLocationCheckBox");
                    }

                    pickUpLocationCheckBox.setChecked(true);
                    activity.pickupRequired = true;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store_select));
                    NewSignUpActivity.getDeliveryLocationCheckBox(activity).setChecked(false);
                    activity.deliveryRequired = false;
                    LinearLayout linDeliveryLayout = activity.linDeliveryLayout;
                    if(linDeliveryLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("linDeliveryLayout");
                    }

                    linDeliveryLayout.setVisibility(View.GONE);
                    NewSignUpActivity.getPickupDropdownIcon(activity).setVisibility(View.VISIBLE);
                    NewSignUpActivity.getPickupLocationText(activity).setClickable(true);
                    // Both location texts are emptied so no earlier choice stays on screen.
                    NewSignUpActivity.getPickupLocationText(activity).setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                }
                return;
            }
            case 7: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                // Unlike action 5, this branch reads the delivery box without setting it, so the
                // state read here is taken as final: checked means delivery on and pick-up off.
                if(NewSignUpActivity.getDeliveryLocationCheckBox(activity).isChecked()) {
                    NewSignUpActivity.getDeliveryLayout(activity).setVisibility(View.VISIBLE);
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    activity.deliveryRequired = true;
                    CheckBox pickUpLocationCheckBox = activity.pickUpLocationCheckBox;
                    if(pickUpLocationCheckBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pickUpLocationCheckBox");
                    }

                    pickUpLocationCheckBox.setChecked(false);
                    activity.pickupRequired = false;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store));
                    NewSignUpActivity.getPickupLocationText(activity).setClickable(false);
                }
                else {
                    // Unchecked means delivery off with its layout hidden, while pick-up is left
                    // as it was.
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    activity.deliveryRequired = false;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store));
                    NewSignUpActivity.getDeliveryLayout(activity).setVisibility(View.GONE);
                }
                return;
            }
            case 8: {
                NewSignUpActivity activity = (NewSignUpActivity)this.target;
                if(NewSignUpActivity.getPickUpCheckBox(activity).isChecked()) {
                    // The pick-up counterpart of action 7: checked turns pick-up on and delivery
                    // off, with deliveryId "0" as in action 6, and the box is set checked again
                    // below.
                    activity.deliveryId = "0";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    NewSignUpActivity.getPickUpCheckBox(activity).setChecked(true);
                    activity.pickupRequired = true;
                    TextView storeLabel = activity.tvStoreLabel;
                    if(storeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStoreLabel");
                    }

                    storeLabel.setText(activity.getString(R.string.store_select));
                    NewSignUpActivity.getDeliveryLocationCheckBox(activity).setChecked(false);
                    activity.deliveryRequired = false;
                    LinearLayout linDeliveryLayout = activity.linDeliveryLayout;
                    if(linDeliveryLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("linDeliveryLayout");
                    }

                    linDeliveryLayout.setVisibility(View.GONE);
                    NewSignUpActivity.getPickupLocationText(activity).setClickable(true);
                }
                else {
                    // Unchecked means pick-up off, the store label goes back to the plain store
                    // text and the pick-up value view stops taking taps, while delivery is left as
                    // it was.
                    activity.deliveryId = "";
                    activity.deliveryLocation = "";
                    activity.pickupName = "";
                    activity.pickupId = "";
                    TextView pickupValue = activity.tvPickupLocationValue;
                    if(pickupValue == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValue.setText("");
                    NewSignUpActivity.getDeliveryLocationText(activity).setText("");
                    NewSignUpActivity.getStoreLabel(activity).setText(activity.getString(R.string.store));
                    NewSignUpActivity.getPickUpCheckBox(activity).setChecked(false);
                    activity.pickupRequired = false;
                    TextView pickupValueText = activity.tvPickupLocationValue;
                    if(pickupValueText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvPickupLocationValue");
                    }

                    pickupValueText.setClickable(false);
                }
                return;
            }
            case 9: {
                CheckBox cbMartCard = ((NewSignUpActivity)this.target).cbMartCard;
                if(cbMartCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbMartCard");
                }

                // Flips the mart card box on each tap, from checked to unchecked and back.
                cbMartCard.setChecked(!cbMartCard.isChecked());
                return;
            }
            case 10: {
                // Opens the terms screen on top of sign-up without finishing it.
                Intent intent = new Intent((NewSignUpActivity)this.target, TermsAndPoliciesActivity.class);
                ((NewSignUpActivity)this.target).startActivity(intent);
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
