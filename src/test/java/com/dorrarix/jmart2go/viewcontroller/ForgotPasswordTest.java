/*
 * Walks the password reset flow. The login screen's reset link opens MobileNumberActivity in reset
 * mode, and the number receives an OTP, which the test reads back from the backend and enters.
 * ResetPasswordActivity then rejects mismatched passwords and, on a match, returns to login, where
 * the new password signs in. Each next screen is built from the intent the previous one started,
 * fetched through LoginActivityTest.started.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.logIn;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.started;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void newPasswordSetThroughTheOtpLogsIn() throws Exception {
        Backend backend = TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tvResetPasswordLabel.performClick();
        MobileNumberActivity number = Robolectric.buildActivity(MobileNumberActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(number.getString(R.string.reset_password), number.tvPageDescriptionLabel.getText().toString());
        number.etEnterNumberValue.setText("501234567");
        number.tvVerificationButton.performClick();
        // The OTP screen is built from the intent the number screen started after the verification
        // click.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, started(number)).setup().get();
        // The code entered is the last one the backend issued for this number.
        SignUpTest.enterOtp(otp, backend.lastOtp("501234567"));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, started(otp)).setup().get();
        reset.etPasswordValue.setText("9999");
        // The mismatch shows the match error as a toast.
        reset.etConfirmPasswordValue.setText("9990");
        reset.tvConfirmButton.performClick();
        assertEquals("Passwords do not match. Please try again.", toast());
        reset.etConfirmPasswordValue.setText("9999");
        reset.tvConfirmButton.performClick();
        assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());

        // Signing in with the new password reaching HomeActivity shows that the backend stored it.
        assertEquals(HomeActivity.class.getName(), started(logIn("501234567", "9999")).getComponent().getClassName());
        TestBackend.stop(backend);
    }
}
