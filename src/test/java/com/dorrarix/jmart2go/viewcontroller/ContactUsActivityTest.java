/*
 * Checks the contact screen against the local backend. As a guest, the store-location and sales
 * rows stay hidden; once logged in, they show the server's details. The test then grants the call
 * permission and registers activities in the package manager, so that each row's click can start
 * its intent. Finally it compares the actions and data of the started intents.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void showsTheServersDetailsAndEachRowStartsItsIntent() throws Exception {
        Backend backend = TestBackend.start();
        ContactUsActivity guest = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        TestBackend.await(() -> guest.linContactUsSection.getVisibility() == View.VISIBLE);
        // A guest sees the contact section, but not the location or salesman rows.
        assertEquals(View.GONE, guest.relJmartLocation.getVisibility());
        assertEquals(View.GONE, guest.relSalesman.getVisibility());

        OrdersActivityTest.logIn("1001");
        // Granted before the logged-in screen is built, for the call row that is clicked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A resolve entry for the chat link is registered so that the screen can find an app that
        // opens it. The registered intent must carry the same link and package as the one the
        // screen builds.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Conversation";
        String chat = "https://api.whatsapp.com/send?phone=+971505550100&text=Hello%2C+I+have+a+question.";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(chat)).setPackage("com.whatsapp"), whatsApp);
        // A maps activity is registered so that the location row has a component to open.
        packages.addActivityIfNotPresent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        // A new screen is built after logging in, and its rows are checked only after its own load
        // has finished.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        TestBackend.await(() -> contact.linContactUsSection.getVisibility() == View.VISIBLE);
        assertEquals("Central Store", contact.tvPickupLocation1.getText().toString());
        assertEquals("Sales desk 04 555 0101", contact.tvSalesman.getText().toString());
        assertEquals(View.VISIBLE, contact.relJmartLocation.getVisibility());
        assertEquals(View.VISIBLE, contact.relSalesman.getVisibility());

        contact.relCall.performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL places the call directly, unlike ACTION_DIAL, which is why the permission
        // was granted first.
        assertEquals("tel:045550100", call.getDataString());
        contact.relWhatsApp.performClick();
        assertEquals(chat, shadowOf(contact).getNextStartedActivity().getDataString());
        contact.relJmartLocation.performClick();
        // The location link carries the store's coordinates as the destination.
        assertEquals("http://maps.google.com/maps?daddr=25.2048,55.2708", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.tvEmailBody.performClick();
        assertEquals("mailto:info@example.com?subject=Customer%20Feedback&body=Hi",
                shadowOf(contact).getNextStartedActivity().getDataString());
        contact.relTermsAndPolicies.performClick();
        assertEquals(TermsAndPoliciesActivity.class.getName(),
                shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        TestBackend.stop(backend);
    }
}
