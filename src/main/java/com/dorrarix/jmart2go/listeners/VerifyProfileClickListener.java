/*
 * Turns clicks on VerifyProfileDetailsActivity views into a back press or a password update,
 * chosen by an action code fixed at construction. Submitting calls updatePassword only when
 * validatePasswords returns the "allOK" sentinel. Any other result sends nothing and shows the
 * returned text in a short, centred toast. The target is cast to the activity on each click, so a
 * wrong type fails only then.
 */
package com.dorrarix.jmart2go.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorrarix.jmart2go.viewcontroller.VerifyProfileDetailsActivity;

import app.toast.ToastBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes clicks for VerifyProfileDetailsActivity: 0 goes back, 1 validates and submits. Other
 * codes throw NullPointerException.
 */
public final class VerifyProfileClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Stored unchecked as Object and cast on every click.
     */
    public final Object target;

    public VerifyProfileClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                ((VerifyProfileDetailsActivity)this.target).onBackPressed();
                return;
            case 1:
                // validatePasswords returns "allOK" on success and otherwise the message shown in
                // the toast. It is called twice, so both calls must agree.
                if (Intrinsics.areEqual(VerifyProfileDetailsActivity.validatePasswords((VerifyProfileDetailsActivity)this.target), "allOK")) {
                    ((VerifyProfileDetailsActivity)this.target).updatePassword();
                } else {
                    ToastBuilder toastBuilder = new ToastBuilder();
                    toastBuilder.with((VerifyProfileDetailsActivity)this.target);
                    toastBuilder.setText(VerifyProfileDetailsActivity.validatePasswords((VerifyProfileDetailsActivity)this.target));
                    toastBuilder.setDuration(Toast.LENGTH_SHORT);
                    toastBuilder.setGravity(Gravity.CENTER);
                    toastBuilder.setError(false);
                    toastBuilder.show();
                }

                return;
            default:
                throw null;
        }
    }
}
