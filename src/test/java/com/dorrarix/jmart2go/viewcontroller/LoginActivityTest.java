/*
 * Checks login and the dialogs it leads to, against a test backend seeded with an active customer
 * 1001, a pending customer 1002 and an unregistered number. Each test types a mobile number and
 * password into a fresh LoginActivity, or a number into MobileNumberActivity, and then waits for
 * the server's answer. The answer is either the next started screen (read by started) or the
 * latest dialog (read by dialogMessage). Dialog buttons are pressed with clickDialog, and the
 * screens they start are then checked by action, component or parcelled values.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.payment.parcel.AccountIntentValues;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.dorrarix.jmart2go.session.SessionManager;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The next screen the activity starts, waiting for the server's answer. */
    static Intent started(Activity activity) throws InterruptedException {
        // A one-element array is used because the lambda may only capture effectively final
        // locals, yet it must keep the intent it finds.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the short-circuit stops
        // polling once one is held; otherwise a later poll would replace it with null.
        TestBackend.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String toast() {
        // Toasts here use a custom view, so the text is read from its toast_body view rather than
        // from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /**
     * Builds a new LoginActivity on each call, so each attempt starts with empty fields and its
     * own started-activity queue.
     */
    static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etMobileNumber.setText(mobile);
        login.etPassword.setText(password);
        login.tvLogInButton.performClick();
        return login;
    }

    @Test
    public void knownCustomerIsSavedAndHomeOpensLoggedIn() throws Exception {
        Backend backend = TestBackend.start();
        Intent next = started(logIn("501234567", "123456"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // SessionManager is read right after the next screen is found, which shows the customer id
        // and logged-in flag were saved before HomeActivity was started.
        assertEquals("1001", SessionManager.getCustomerID());
        assertTrue(SessionManager.isLoggedIn());
        // HomeActivity is built from the very intent LoginActivity started, and the user's name
        // appears only once its own request to the server has been answered.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestBackend.await(() -> "Test Customer".contentEquals(home.userNameView.getText()));
        TestBackend.stop(backend);
    }

    @Test
    public void badInputWrongPasswordAndPendingAccount() throws Exception {
        Backend backend = TestBackend.start();
        // Both toast checks run without awaiting, so empty and short numbers are rejected on the
        // device before any request is made.
        logIn("", "123456");
        assertEquals("Please enter mobile number", toast());
        logIn("50123", "123456");
        assertEquals("Please enter registered mobile number", toast());

        LoginActivity wrong = logIn("501234567", "654321");
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The mobile number or password is wrong.", dialogMessage());
        // A wrong password only shows the dialog; no screen is started.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        // A pending account is offered the link flow: OK sends its OTP and opens the OTP screen.
        LoginActivity pending = logIn("509876543", "x");
        TestBackend.await(() -> dialogMessage().startsWith("Your account is not linked yet"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent otp = started(pending);
        AccountIntentValues values = otp.getParcelableExtra("intentValues");
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("linkYourAccount", values.flowType);
        assertEquals("1002", values.customerId);
        assertEquals("509876543", values.mobileNumber);
        // The OTP for the pending number is sent by the server asynchronously, so its arrival at
        // the backend is awaited separately from the screen change.
        TestBackend.await(() -> backend.lastOtp("509876543") != null);
        TestBackend.stop(backend);
    }

    @Test
    public void callSupportFromTheLoginDialog() throws Exception {
        Backend backend = TestBackend.start();
        // With CALL_PHONE already granted, the support button places the call directly instead of
        // going through a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        LoginActivity login = logIn("551112223", "123456");
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogMessage().startsWith("This mobile number is not registered"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent call = started(login);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The negative button of the not-registered dialog calls the support number as a tel URI.
        assertEquals("tel:045550100", call.getDataString());
        TestBackend.stop(backend);
    }

    @Test
    public void callRefusedForGoodOpensTheSettingsFromTheMobileNumberDialog() throws Exception {
        Backend backend = TestBackend.start();
        AccountIntentValues values = new AccountIntentValues();
        // The forgot-password verify flow is selected through the parcelled flowType, and
        // MobileNumberActivity reads it from the "intentValues" extra.
        values.flowType = "FPAccountVerify";
        MobileNumberActivity screen = Robolectric.buildActivity(MobileNumberActivity.class,
                new Intent().putExtra("intentValues", values)).setup().get();
        screen.etEnterNumberValue.setText("551112223");
        screen.tvVerificationButton.performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("This mobile number is not registered with us.", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);

        // Dexter asks through its own screen; the answer is a denial the user made final.
        Intent ask = started(screen);
        // The intent the screen started is Dexter's own activity; building it makes that activity
        // issue the platform permission request, checked on the next line.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(dexter).getAction());
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestBackend.await(() -> dialogMessage().contains("needs the call permission"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button of the denial dialog opens this app's details page in the system
        // settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(screen).getAction());
        TestBackend.stop(backend);
    }
}
