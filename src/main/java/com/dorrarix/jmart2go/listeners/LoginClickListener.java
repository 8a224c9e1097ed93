/*
 * Handles the three login screen controls, with action selecting the case and target cast to
 * LoginActivity. Case 0 validates the input and then either sends the login request or shows the
 * validation message as a short toast in the centre. Cases 1 and 2 open MobileNumberActivity for
 * account linking or for forgot-password verification, both with a slide-in-from-left transition.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.LoginActivity;
import com.dorrarix.jmart2go.viewcontroller.MobileNumberActivity;
import app.payment.parcel.AccountIntentValues;
import app.toast.ToastBuilder;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // validateInput returns the literal "allOK" on success and otherwise text that is
                // shown to the user. On failure it is called a second time to get that text for
                // the toast.
                if ("allOK".equals(LoginActivity.validateInput((LoginActivity) this.target))) {
                    ((LoginActivity) this.target).sendLoginRequest();
                    return;
                }
                ToastBuilder toastBuilder = new ToastBuilder();
                toastBuilder.with((LoginActivity) this.target);
                toastBuilder.setText(LoginActivity.validateInput((LoginActivity) this.target));
                toastBuilder.setGravity(Gravity.CENTER);
                toastBuilder.setDuration(Toast.LENGTH_SHORT);
                toastBuilder.setError(false);
                toastBuilder.show();
                return;
            case 1:
                // Both flows open the same mobile number screen. Only flowType under the
                // "intentValues" extra differs, and MobileNumberActivity compares those exact strings.
                Intent intent = new Intent((LoginActivity) this.target, MobileNumberActivity.class);
                AccountIntentValues intentValues = new AccountIntentValues();
                intentValues.flowType = "linkYourAccount";
                intent.putExtra("intentValues", intentValues);
                ((LoginActivity) this.target).startActivity(intent);
                ((LoginActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                Intent forgotPasswordIntent = new Intent((LoginActivity) this.target, MobileNumberActivity.class);
                AccountIntentValues forgotPasswordValues = new AccountIntentValues();
                // Forgot-password uses "FPAccountVerify", the same string that OtpClickListener
                // uses as the tag of its forgot-password OTP request.
                forgotPasswordValues.flowType = "FPAccountVerify";
                forgotPasswordIntent.putExtra("intentValues", forgotPasswordValues);
                ((LoginActivity) this.target).startActivity(forgotPasswordIntent);
                ((LoginActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            // Any action other than 0 to 2 throws a NullPointerException.
            default:
                throw null;
        }
    }

    /**
     * Target must be a LoginActivity for every action, because each case casts it without a check.
     */
    public LoginClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
