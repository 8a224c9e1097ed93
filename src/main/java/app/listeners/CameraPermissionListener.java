/*
 * When camera permission is granted, launches a camera app to write a photo into a file that the
 * request-new-item activity creates. The result comes back to that activity under request code
 * 109. A denial does nothing, and a rationale request just continues the prompt.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dorrarix.jmart2go.viewcontroller.RequestNewItemActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;

public final class CameraPermissionListener implements PermissionListener {
    public void onPermissionGranted(PermissionGrantedResponse response) {
        RequestNewItemActivity activity = this.activity;
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // resolveActivity returns null when no app handles IMAGE_CAPTURE, and in that case nothing
        // is launched.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = activity.createImageFile();
            } catch (IOException ex) {
                ex.getLocalizedMessage();
            }

            // If createImageFile threw, photoFile stays null and the capture is skipped.
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException. The content URI lets the camera app write into
                // the file.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.example.android.fileProvider", photoFile);

                takePictureIntent.putExtra("output", photoURI);
                try {
                    activity.startActivityForResult(takePictureIntent, 109);
                } catch (ActivityNotFoundException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    public CameraPermissionListener(RequestNewItemActivity activity) {
        this.activity = activity;
    }

    public final RequestNewItemActivity activity;
}
