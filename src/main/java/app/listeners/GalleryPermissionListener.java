/*
 * Dexter permission callback for reading images from storage. Once access is granted, it opens the
 * system image picker, and the activity receives the chosen image as a result. A denial changes
 * nothing. When Android wants a rationale shown, the request simply continues.
 */
package app.listeners;

import android.content.Intent;
import android.provider.MediaStore;

import com.dorrarix.jmart2go.viewcontroller.RequestNewItemActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class GalleryPermissionListener implements PermissionListener {
    public final RequestNewItemActivity activity;

    public GalleryPermissionListener(RequestNewItemActivity activity) {
        this.activity = activity;
    }

    /**
     * Denial is ignored, so the screen stays as it was and no picker opens.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // The picker result comes back to the activity's onActivityResult under request code 110,
        // which the activity must match.
        this.activity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 110);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continuing with the token lets Dexter go on to show the permission prompt instead of
        // leaving the request stuck.
        if (permissionToken != null) {
            permissionToken.continuePermissionRequest();
        }
    }
}
