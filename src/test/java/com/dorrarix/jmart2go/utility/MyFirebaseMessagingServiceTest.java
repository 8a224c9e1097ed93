/*
 * Checks that a push message with a notification title and body, handed to
 * MyFirebaseMessagingService.onMessageReceived, posts a system notification. That notification
 * must show the same text, and its tap intent must open HomeActivity.
 */
package com.dorrarix.jmart2go.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessageIsShownAsANotificationThatOpensHome() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        // RemoteMessage builds its notification part from keys with the gcm.notification prefix,
        // so the title and body reach the service through getNotification().
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.title", "Fresh fruit week");
        bundle.putString("gcm.notification.body", "Apples at 6.95");
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 0, so the service is expected to post under
        // that id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Fresh fruit week", shadowOf(notification).getContentTitle().toString());
        assertEquals("Apples at 6.95", shadowOf(notification).getContentText().toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
