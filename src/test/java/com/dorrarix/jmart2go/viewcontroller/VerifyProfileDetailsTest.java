/*
 * Drives the profile-verification screen for customer 1001 against the test backend. It waits for
 * the seeded profile to load, sets a new password, and expects a hand-off to the login screen with
 * the backend's message. Logging in with the new password must then lead to the home screen.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.logIn;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.started;
import static com.dorrarix.jmart2go.viewcontroller.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import app.payment.parcel.AccountIntentValues;

import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VerifyProfileDetailsTest {

    @Test
    public void profileIsShownAndThePasswordUpdated() throws Exception {
        Backend backend = TestBackend.start();
        AccountIntentValues values = new AccountIntentValues();
        values.customerId = "1001";
        // The screen gets the customer id only from the AccountIntentValues extra named
        // intentValues.
        VerifyProfileDetailsActivity screen = Robolectric.buildActivity(VerifyProfileDetailsActivity.class,
                new Intent().putExtra("intentValues", values)).setup().get();
        TestBackend.await(() -> "Test Customer".contentEquals(screen.etNameValue.getText()));
        assertEquals("Villa 12", screen.etAddressLine1Value.getText().toString());
        assertEquals(View.VISIBLE, screen.linPickupLocationParent.getVisibility());

        // Both fields get the same four-character value, because Backend's updpass rejects any
        // password shorter than four characters.
        screen.etPasswordValue.setText("7777");
        screen.etConfirmPasswordValue.setText("7777");
        screen.tvConfirmButton.performClick();
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("Your password has been updated. Please sign in.", toast());
        assertEquals(HomeActivity.class.getName(), started(logIn("501234567", "7777")).getComponent().getClassName());
        TestBackend.stop(backend);
    }
}
