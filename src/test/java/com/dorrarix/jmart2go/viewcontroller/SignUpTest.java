/*
 * Robolectric tests follow the sign-up and OTP screens, each built from the intent the one before
 * started, with helpers shared from LoginActivityTest. The main path runs from the login link
 * through the mobile number and OTP screens to NewSignUpActivity, fills the form, and signs in
 * with the new password. Refusals are checked for a missing or wrong OTP and for missing form
 * fields. The resend label is checked in both OTP flows after its countdown.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.dialogMessage;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.logIn;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.started;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.payment.parcel.AccountIntentValues;
import app.spinner.SpinnerDataModel;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Builds an OTPActivity straight from AccountIntentValues under "intentValues", skipping the
     * number screen.
     */
    static OTPActivity otpScreen(String flow, String customerId, String mobile) {
        AccountIntentValues values = new AccountIntentValues();
        values.flowType = flow;
        values.customerId = customerId;
        values.mobileNumber = mobile;
        return Robolectric.buildActivity(OTPActivity.class, new Intent().putExtra("intentValues", values)).setup().get();
    }

    /** Types the code digit by digit; each box hands the focus on to the next. */
    static void enterOtp(OTPActivity otp, String code) {
        // The code must have at least four characters, or substring throws.
        EditText[] boxes = {otp.etOtpValueOne, otp.etOtpValueTwo, otp.etOtpValueThree, otp.etOtpValueFour};
        for (int i = 0; i < 4; i++) {
            // Each box must have focus before it is typed into, which proves that the previous box
            // handed focus on.
            assertTrue(boxes[i].isFocused());
            boxes[i].setText(code.substring(i, i + 1));
        }
        otp.tvVerificationButton.performClick();
    }

    @Test
    public void signUpThroughTheOtpCreatesTheAccount() throws Exception {
        Backend backend = TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tvLinkYourAccountLabel.performClick();
        MobileNumberActivity number = Robolectric.buildActivity(MobileNumberActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(number.getString(R.string.sign_up), number.tvPageDescriptionLabel.getText().toString());
        // The number is typed without a country code; the same digits later fetch the OTP and sign
        // in.
        number.etEnterNumberValue.setText("509876543");
        number.tvVerificationButton.performClick();
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, started(number)).setup().get();
        // lastOtp returns the code the backend last sent to that number.
        enterOtp(otp, backend.lastOtp("509876543"));

        NewSignUpActivity form = Robolectric.buildActivity(NewSignUpActivity.class, started(otp)).setup().get();
        // The form is prefilled from the backend's pending customer; contentEquals compares the
        // Editable directly.
        TestBackend.await(() -> "Pending Customer".contentEquals(form.etNameValue.getText()));
        assertEquals("Flat 3", form.etAddressLine1Value.getText().toString());
        assertEquals("Female", ((SpinnerDataModel) form.spGender.getSelectedItem()).name);

        // Pickup must be chosen before the location field opens the store list.
        form.relPickUpCheckBoxLayout.performClick();
        form.tvPickupLocationValue.performClick();
        LocationListFragment stores = Robolectric.buildActivity(LocationListFragment.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> stores.adapter.getItemCount() == 2);
        // Store 1 in the list is "Harbour Store".
        LocationListFragmentTest.pick(stores, 1);
        assertEquals("Harbour Store", form.tvPickupLocationValue.getText().toString());

        form.tvDob.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the form shows "05-Mar-1990".
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener posted by the button click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-Mar-1990", form.tvDob.getText().toString());
        form.spGender.setSelection(1);
        form.nationalityPicker.setCountryForNameCode("IN");
        assertEquals("India", form.tvNationality.getText().toString());
        form.codePicker.setCountryForNameCode("AE");
        // Picking "AE" sets the WhatsApp code label to "+971".
        assertEquals("+971", form.tvWhatsappNumberCode.getText().toString());
        form.etWhatsappNumber.setText("501112223");
        form.etPasswordValue.setText("4321");
        form.etReTypePasswordValue.setText("4321");
        form.relMartCardCheckboxLayout.performClick();
        form.tvSignUpButton.performClick();

        // A successful sign-up returns to LoginActivity with this toast, and the new number and
        // password then reach HomeActivity.
        assertEquals(LoginActivity.class.getName(), started(form).getComponent().getClassName());
        assertEquals("Your account has been created. Please sign in.", toast());
        assertEquals(HomeActivity.class.getName(), started(logIn("509876543", "4321")).getComponent().getClassName());
        TestBackend.stop(backend);
    }

    @Test
    public void wrongOtpAndMissingFieldsAreRefused() throws Exception {
        Backend backend = TestBackend.start();
        // The "linkYourAccount" flow for customer 1002, the pending customer used in sign-up.
        OTPActivity otp = otpScreen("linkYourAccount", "1002", "509876543");
        // With empty boxes the OTP is refused before any request.
        otp.tvVerificationButton.performClick();
        assertEquals("Please enter OTP number.", toast());
        // "0000" is not the sent code, so the server's refusal appears in a dialog.
        enterOtp(otp, "0000");
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The OTP is not valid. Please try again.", dialogMessage());

        AccountIntentValues values = new AccountIntentValues();
        // Only the customer id is set, enough for the form to load the pending customer.
        values.customerId = "1002";
        NewSignUpActivity form = Robolectric.buildActivity(NewSignUpActivity.class,
                new Intent().putExtra("intentValues", values)).setup().get();
        TestBackend.await(() -> "Pending Customer".contentEquals(form.etNameValue.getText()));
        // A sign-up with no service chosen is refused first.
        form.tvSignUpButton.performClick();
        assertEquals("Please select pickup/delivery", toast());
        // The pickup field also refuses until a service is selected.
        form.tvPickupLocationValue.performClick();
        assertEquals("Please select a service", toast());
        TestBackend.stop(backend);
    }

    @Test
    public void resendAfterTheCountdownForBothFlows() throws Exception {
        Backend backend = TestBackend.start();
        // Each row holds flow type, customer id and mobile number; nextScreens gives the screen
        // each flow must reach.
        String[][] flows = {{"VerifyFPCustomer", "1001", "501234567"}, {"linkYourAccount", "1002", "509876543"}};
        Class<?>[] nextScreens = {ResetPasswordActivity.class, NewSignUpActivity.class};
        for (int i = 0; i < 2; i++) {
            OTPActivity otp = otpScreen(flows[i][0], flows[i][1], flows[i][2]);
            // Resend starts disabled, and 31 seconds of idle time on the main looper must enable
            // it.
            assertFalse(otp.tvResendOtpLabel.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertTrue(otp.tvResendOtpLabel.isEnabled());
            otp.tvResendOtpLabel.performClick();
            String mobile = flows[i][2];
            TestBackend.await(() -> backend.lastOtp(mobile) != null);
            // Focus goes back to the first box because enterOtp expects each box in turn to have
            // focus.
            otp.etOtpValueOne.requestFocus();
            enterOtp(otp, backend.lastOtp(mobile));
            assertEquals(nextScreens[i].getName(), started(otp).getComponent().getClassName());
        }
        TestBackend.stop(backend);
    }
}
