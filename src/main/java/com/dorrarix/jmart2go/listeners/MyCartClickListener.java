/*
 * Routes taps on the cart screen. One listener class serves several views: the int action picks a
 * branch of onClick, and the untyped target holds the activity that branch casts and drives.
 * Action 0 goes back. Action 1 turns the typed comment into the additionalCharges of the cart's
 * payment parcel and opens ConfirmOrderActivity for a result. Actions 2 and 3 return to
 * HomeActivity, and 3 also asks it to search.
 */
package com.dorrarix.jmart2go.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.payment.parcel.PaymentIntentParcelable;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ConfirmOrderActivity;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class MyCartClickListener implements android.view.View.OnClickListener {
    /**
     * Chooses the branch, from 0 to 3; any other value reaches throw null, which raises a
     * NullPointerException on the tap.
     */
    public final int action;
    /**
     * Each branch casts this, so its type must match the action: any Activity for 0 and a
     * MyCartActivity for 1 to 3, or the tap fails with ClassCastException.
     */
    public final Object target;

    public MyCartClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                ((Activity)this.target).onBackPressed();
                return;
            }
            case 1: {
                MyCartActivity activity = (MyCartActivity)this.target;
                EditText commentField = activity.etComment;
                // The Kotlin lateinit guard throws UninitializedPropertyAccessException on a null
                // field, so the read below never sees null.
                if(commentField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etComment");
                }

                // Split the comment into its lines
                String text = commentField.getText().toString();
                String[] delimiters = {"\n"};
                String delimiter = delimiters[0];
                boolean emptyDelimiter = delimiter.length() == 0;
                List lines;
                if(!emptyDelimiter) {
                    // Example: "a\nb" finds the break at 1 and adds "a", then restarts at 2, finds
                    // none and adds the tail "b", giving [a, b]; a trailing break adds an empty
                    // last line, and text with no break becomes a one-element list.
                    int index = StringsKt.indexOf(text, delimiter, 0, false);
                    if(index != -1) {
                        ArrayList<String> parts = new ArrayList<>(10);
                        lines = parts;
                        int start = 0;
                        do {
                            parts.add(text.subSequence(start, index).toString());
                            start = delimiter.length() + index;
                            index = StringsKt.indexOf(text, delimiter, start, false);
                        } while(index != -1);
                        parts.add(text.subSequence(start, text.length()).toString());
                    }
                    else {
                        lines = kotlin.collections.CollectionsKt.listOf(text);
                    }
                }
                else {
                    lines = StringsKt.split(text, delimiters, false, 0);
                }

                // Each line is appended to a fresh activity.comment followed by the two characters "/n".
                // The result travels as additionalCharges.
                activity.comment = "";
                // Lines [a, b] give "a/nb/n"; empty input still gives "/n", since each path above
                // yields at least one line.
                for(String line : (List<String>)lines) {
                    activity.comment = activity.comment + line + "/n";
                }

                // The activity's own parcel is changed in place and then attached, and the result
                // returns to onActivityResult under request code 118.
                PaymentIntentParcelable intentValues = activity.intentValues;
                intentValues.additionalCharges = activity.comment;
                intentValues.mode = "payment";
                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                intent.putExtra("intentValues", intentValues);
                activity.startActivityForResult(intent, 118);
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            }
            case 2: {
                Activity activity = (MyCartActivity)this.target;
                Intent intent = new Intent(activity, HomeActivity.class);
                // With REORDER_TO_FRONT an existing HomeActivity is
                // brought forward instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back does not lead to the cart.
                activity.finishAffinity();
                return;
            }
            case 3: {
                MyCartActivity activity = (MyCartActivity)this.target;
                Intent intent = new Intent(activity, HomeActivity.class);
                // Same return path as action 2, plus a true "search" extra.
                intent.putExtra("search", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                activity.finishAffinity();
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
