/*
 * Handles the mobile number screen's clicks, with an action code picking the branch and a
 * MobileNumberActivity as target. Action 0 validates the entered number. On success it shows a
 * progress overlay and sends a two-field request whose endpoint and tag depend on the activity's
 * flow type; on failure it toasts the validator's message. Action 1 goes to the login screen and
 * closes this one.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.MyApplication;
import com.dorrarix.jmart2go.viewcontroller.LoginActivity;
import com.dorrarix.jmart2go.viewcontroller.MobileNumberActivity;

import com.dorrarix.jmart2go.network.ApiConstants;
import com.dorrarix.jmart2go.network.ApiRequestTask;
import com.dorrarix.jmart2go.network.RequestParams;
import app.login.ui.VisibilityAnimator;
import app.toast.ToastBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class MobileNumberClickListener implements View.OnClickListener {
    /**
     * Picks the branch onClick runs; set once in the constructor.
     */
    public final int action;
    /**
     * Both branches cast this to MobileNumberActivity, so another type fails on click.
     */
    public final Object target;

    public MobileNumberClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch(this.action) {
            case 0:
                // The validator returns "allOK" on success and a message otherwise; the else
                // branch calls it again to get that message.
                if (Intrinsics.areEqual(((MobileNumberActivity)this.target).validateMobileNumber((MobileNumberActivity)this.target), "allOK")) {
                    // The two flow checks are separate ifs, but a flow type can equal only one of
                    // the two strings, so at most one request is sent. Any other flow type sends
                    // nothing even after passing validation.
                    if (Intrinsics.areEqual(((MobileNumberActivity)this.target).intentValues.flowType, "FPAccountVerify")) {
                        VisibilityAnimator animUtil = ((MobileNumberActivity)this.target).animUtil;
                        // animUtil and containerProgressBar behave as late-initialised fields: a
                        // null read throws UninitializedPropertyAccessException here rather than
                        // failing later inside the animation.
                        if (animUtil == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("animUtil");
                        }

                        FrameLayout containerProgressBar = ((MobileNumberActivity)this.target).containerProgressBar;
                        if (containerProgressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("containerProgressBar");
                        }

                        // The progress overlay is set to VISIBLE before the request is built and
                        // sent.
                        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4F, 0);
                        RequestParams params = new RequestParams();
                        // The endpoint is liveUrl joined directly to a script name with no
                        // separator added, so liveUrl must already end with the path separator.
                        params.url = MyApplication.liveUrl + "p_user_InsForgotPassOTP.php";
                        params.keys = ApiConstants.FORGOT_PASSWORD_OTP_KEYS;
                        String dataKey = ((MobileNumberActivity)this.target).getString(R.string.datakey);
                        Intrinsics.checkNotNullExpressionValue(dataKey, "getString(R.string.datakey)");
                        // Values are positional: the entered number first, then the datakey
                        // string, in the same order as the keys array.
                        params.values = new String[]{((MobileNumberActivity)this.target).getEnteredNumber(), dataKey};
                        // The tag repeats the action string of the flow that sent it.
                        params.tag = "FPAccountVerify";
                        // These three checks stop the request with IllegalStateException before
                        // any task is created.
                        if (params.url == null) {
                            throw new IllegalStateException("Url must be non-null");
                        }

                        String[] keys = params.keys;
                        if (keys == null) {
                            throw new IllegalStateException("Keys must be non-null");
                        }

                        // Two values were supplied, so the keys array must hold exactly two names;
                        // a keys constant of any other length throws here.
                        if (keys.length != 2) {
                            throw new IllegalStateException("Keys and Values must be of same length");
                        }

                        // The new task is not stored, so this listener keeps no handle to the
                        // request it starts.
                        new ApiRequestTask((MobileNumberActivity)this.target, params, null);
                    }

                    // Same steps as the branch above, but with the signup-check endpoint,
                    // signupKeys and its own tag.
                    if (Intrinsics.areEqual(((MobileNumberActivity)this.target).intentValues.flowType, "linkYourAccount")) {
                        VisibilityAnimator animUtil = ((MobileNumberActivity)this.target).animUtil;
                        if (animUtil == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("animUtil");
                        }

                        FrameLayout containerProgressBar = ((MobileNumberActivity)this.target).containerProgressBar;
                        if (containerProgressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("containerProgressBar");
                        }

                        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4F, 0);
                        RequestParams params = new RequestParams();
                        params.url = MyApplication.liveUrl + "p_user_SignupCheck.php";
                        params.keys = ApiConstants.signupKeys;
                        String dataKey = ((MobileNumberActivity)this.target).getString(R.string.datakey);
                        Intrinsics.checkNotNullExpressionValue(dataKey, "getString(R.string.datakey)");
                        params.values = new String[]{((MobileNumberActivity)this.target).getEnteredNumber(), dataKey};
                        // The tag repeats the action string of the flow that sent it.
                        params.tag = "linkYourAccount";
                        if (params.url == null) {
                            throw new IllegalStateException("Url must be non-null");
                        }

                        String[] keys = params.keys;
                        if (keys == null) {
                            throw new IllegalStateException("Keys must be non-null");
                        }

                        // signupKeys must also hold exactly two names to pair with the two values.
                        if (keys.length != 2) {
                            throw new IllegalStateException("Keys and Values must be of same length");
                        }

                        new ApiRequestTask((MobileNumberActivity)this.target, params, null);
                    }
                } else {
                    // Validation failed: the message goes into a short, centered toast, and no
                    // overlay or request is started.
                    ToastBuilder toastBuilder = new ToastBuilder();
                    toastBuilder.with((MobileNumberActivity)this.target);
                    toastBuilder.setText(((MobileNumberActivity)this.target).validateMobileNumber((MobileNumberActivity)this.target));
                    toastBuilder.setDuration(Toast.LENGTH_SHORT);
                    toastBuilder.setGravity(Gravity.CENTER);
                    toastBuilder.setError(false);
                    toastBuilder.show();
                }

                return;
            case 1:
                // Finishing after starting the login screen removes this screen, so back from
                // login does not return here.
                intent = new Intent((MobileNumberActivity)this.target, LoginActivity.class);
                ((MobileNumberActivity)this.target).startActivity(intent);
                ((MobileNumberActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                ((MobileNumberActivity)this.target).finish();
                return;
            default:
                // Action codes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }
}
