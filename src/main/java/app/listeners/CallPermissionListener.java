/*
 * Dexter permission callbacks for placing a phone call from the login screen. On a grant it starts
 * a direct CALL intent to the stored number. On a permanent denial it builds a non-cancelable
 * alert offering settings or discard, with the activity as the dialog's listener. When a rationale
 * is due it lets the request continue without showing one.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import app.dialog.AlertDialogHelper;

import com.dorrarix.jmart2go.viewcontroller.LoginActivity;
import com.karumi.dexter.PermissionToken;
import com.dorrarix.jmart2go.R;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class CallPermissionListener implements PermissionListener {
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Checks the permission again through ContextCompat before dialing, because ACTION_CALL
        // dials at once and requires CALL_PHONE to be held.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            // For example, a phoneNumber of 5551234 becomes the URI tel:5551234.
            activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber)));
        }
    }

    public void onPermissionDenied(PermissionDeniedResponse response) {
        Boolean permanentlyDenied;
        if (response != null) {
            permanentlyDenied = response.isPermanentlyDenied();
        } else {
            permanentlyDenied = null;
        }
        // Only a permanent denial shows the dialog; an ordinary denial ends quietly, so the
        // request can be made again later.
        if (permanentlyDenied) {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder();
            builder.with(activity);
            builder.setTitle("Permission Denied");
            StringBuilder message = new StringBuilder();
            String appName = activity.getResources().getString(R.string.app_name);
            message.append(appName);
            message.append(" needs the call permission to continue. You can grant them in app settings.");
            builder.setMessage(message.toString());
            builder.setPositiveText(activity.getString(R.string.go_to_settings_caps));
            builder.setNegativeText(activity.getString(R.string.discard));

            builder.setCancelable(false);
            builder.setListener(activity);
            builder.setPositiveData(114);
            builder.build();
        }
    }

    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if (token != null) {
            // Continuing the token makes Dexter show the system prompt again with no rationale UI
            // of its own.
            token.continuePermissionRequest();
        }
    }

    public CallPermissionListener(LoginActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    public final LoginActivity activity;
    public final String phoneNumber;
}
