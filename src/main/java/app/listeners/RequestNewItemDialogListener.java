package app.listeners;

import android.content.DialogInterface;

import app.model.AttachImageModel;
import com.dorrarix.jmart2go.viewcontroller.RequestNewItemActivity;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;

/**
 * Handles the image options dialog for the slot at RequestNewItemActivity.selectedPosition.
 */
public final class RequestNewItemDialogListener implements DialogInterface.OnClickListener {

    public final RequestNewItemActivity activity;

    public RequestNewItemDialogListener(RequestNewItemActivity activity) {
        this.activity = activity;
    }

    // 0: take a photo, 1: pick from the gallery, 2: remove the selected image.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Dexter.withContext(activity)
                    .withPermission("android.permission.CAMERA")
                    .withListener(new CameraPermissionListener(activity))
                    .check();
        } else if (which == 1) {
            Dexter.withContext(activity)
                    .withPermission("android.permission.READ_EXTERNAL_STORAGE")
                    .withListener(new GalleryPermissionListener(activity))
                    .check();
        } else if (which == 2) {
            // An image in the last slot means all 3 slots hold images and there is no empty slot
            // yet; add it back.
            if (((AttachImageModel) activity.imageList.get(activity.imageList.size() - 1)).isImage) {
                activity.addEmptyImageItem();
            }
            // The count follows attachments only; the check above reads the slots themselves.
            RequestNewItemActivity.attachedImageCount--;
            ArrayList<Object> imageList = activity.imageList;
            // selectedPosition must be a valid index into imageList; the entry is removed before
            // the adapter is notified.
            imageList.remove(RequestNewItemActivity.selectedPosition);
            activity.adapter.notifyItemRemoved(RequestNewItemActivity.selectedPosition);
            activity.adapter.notifyItemRangeChanged(RequestNewItemActivity.selectedPosition, imageList.size(), null);
        }
    }
}
