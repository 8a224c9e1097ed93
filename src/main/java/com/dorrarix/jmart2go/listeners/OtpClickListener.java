/*
 * Handles the OTP screen's verify and resend controls, with target cast to OTPActivity and
 * intentValues.flowType choosing the request. Verify (action 0) checks the code with validateOtp.
 * On "allOK" it calls the activity's verify method for the forgot-password or sign-up flow, and
 * otherwise it shows the message as a toast. Resend (action 1) builds a RequestParams for the
 * matching endpoint, checks it and creates an ApiRequestTask with the activity as callback, then
 * restarts the countdown.
 */
package com.dorrarix.jmart2go.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.MyApplication;
import com.dorrarix.jmart2go.viewcontroller.OTPActivity;
import com.dorrarix.jmart2go.network.ApiConstants;
import com.dorrarix.jmart2go.network.ApiRequestTask;
import com.dorrarix.jmart2go.network.RequestParams;
import app.toast.ToastBuilder;

public final class OtpClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Always cast to OTPActivity. Its intentValues must be non-null whenever flowType is read,
     * because there is no null check.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if ("allOK".equals(OTPActivity.validateOtp((OTPActivity) this.target))) {
                    // The two flowType checks are separate ifs. After a valid code, a flowType
                    // that matches neither string does nothing.
                    if ("VerifyFPCustomer".equals(((OTPActivity) this.target).intentValues.flowType)) {
                        ((OTPActivity) this.target).requestVerifyFpCustomer();
                    }
                    if ("linkYourAccount".equals(((OTPActivity) this.target).intentValues.flowType)) {
                        ((OTPActivity) this.target).requestVerifySignUp();
                        return;
                    }
                    return;
                }
                ToastBuilder toastBuilder = new ToastBuilder();
                toastBuilder.with((OTPActivity) this.target);
                // validateOtp is called again here to get the message shown in the toast.
                toastBuilder.setText(OTPActivity.validateOtp((OTPActivity) this.target));
                toastBuilder.setDuration(Toast.LENGTH_SHORT);
                toastBuilder.setGravity(Gravity.CENTER);
                toastBuilder.setError(false);
                toastBuilder.show();
                return;
            case 1:
                // The resend request depends on flowType. "VerifyFPCustomer" uses the
                // forgot-password endpoint and "linkYourAccount" uses the sign-up check. The
                // progress view is shown first.
                if ("VerifyFPCustomer".equals(((OTPActivity) this.target).intentValues.flowType)) {
                    ((OTPActivity) this.target).animUtil.animateVisibility(((OTPActivity) this.target).containerProgressBar, View.VISIBLE, 0.4f, 0);
                    RequestParams requestParams = new RequestParams();
                    // The URL is MyApplication.liveUrl with the endpoint file name appended.
                    requestParams.url = MyApplication.liveUrl + "p_user_InsForgotPassOTP.php";
                    requestParams.keys = ApiConstants.FORGOT_PASSWORD_OTP_KEYS;
                    // Values pair by position with FORGOT_PASSWORD_OTP_KEYS: the user's mobile
                    // number first, then the datakey string resource.
                    requestParams.values = new String[]{((OTPActivity) this.target).intentValues.mobileNumber, ((OTPActivity) this.target).getString(R.string.datakey)};
                    requestParams.tag = "FPAccountVerify";
                    // These checks run before the task is built. The key array must hold exactly
                    // two entries to match the two values set above.
                    if (requestParams.url == null) {
                        throw new IllegalStateException("Url must be non-null");
                    }
                    String[] keys = requestParams.keys;
                    if (keys == null) {
                        throw new IllegalStateException("Keys must be non-null");
                    }
                    if (keys.length != 2) {
                        throw new IllegalStateException("Keys and Values must be of same length");
                    }
                    // The task is built with the activity as callback. Its tag tells the
                    // responses apart.
                    new ApiRequestTask((OTPActivity) this.target, requestParams, null);
                }
                if ("linkYourAccount".equals(((OTPActivity) this.target).intentValues.flowType)) {
                    ((OTPActivity) this.target).animUtil.animateVisibility(((OTPActivity) this.target).containerProgressBar, View.VISIBLE, 0.4f, 0);
                    RequestParams signupCheckParams = new RequestParams();
                    signupCheckParams.url = MyApplication.liveUrl + "p_user_SignupCheck.php";
                    signupCheckParams.keys = ApiConstants.signupKeys;
                    signupCheckParams.values = new String[]{((OTPActivity) this.target).intentValues.mobileNumber, ((OTPActivity) this.target).getString(R.string.datakey)};
                    // This tag equals the flowType, whereas the forgot-password request above is
                    // tagged "FPAccountVerify" instead of its flowType "VerifyFPCustomer".
                    signupCheckParams.tag = "linkYourAccount";
                    if (signupCheckParams.url == null) {
                        throw new IllegalStateException("Url must be non-null");
                    }
                    String[] signupCheckKeys = signupCheckParams.keys;
                    if (signupCheckKeys == null) {
                        throw new IllegalStateException("Keys must be non-null");
                    }
                    if (signupCheckKeys.length != 2) {
                        throw new IllegalStateException("Keys and Values must be of same length");
                    }
                    new ApiRequestTask((OTPActivity) this.target, signupCheckParams, null);
                }
                ((OTPActivity) this.target).startCountdown();
                return;
            default:
                // Any action other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public OtpClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
