/*
 * Robolectric tests drive the RequestNewItemActivity form. Validation toasts, the note character
 * count and image slots are checked; an option dialog on each slot offers camera, gallery or
 * removal. A sent request must reset the form and land in the backend's private requests map, read
 * by reflection. A second path with no permissions granted goes through Dexter's DexterActivity
 * and its settings dialog. A third checks how slots grow and shrink as images are replaced or
 * removed.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.adapter.ImageViewHolder;
import app.model.AttachImageModel;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RequestNewItemActivityTest {

    static String lastToast() {
        // Toasts use a custom view, so the text is read from its toast_body TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
    }

    static void photo(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes a real 40 by 30 JPEG at quality 90, so the form gets a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the image slot, picks option (0 camera, 1 gallery, 2 remove) and returns the picker started, if any. */
    static ShadowActivity.IntentForResult pick(RequestNewItemActivity form, int slot, int option) throws Exception {
        // Waits until no adapter update is pending and the slot is bound, since each attached
        // image changes the slot list.
        TestBackend.await(() -> !form.imageRecyclerView.hasPendingAdapterUpdates()
                && form.imageRecyclerView.findViewHolderForAdapterPosition(slot) != null);
        ((ImageViewHolder) form.imageRecyclerView.findViewHolderForAdapterPosition(slot)).image.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Selects the option at this index in the list dialog.
        shadowOf(options).clickOnItem(option);
        // Gives null when the option starts nothing, as removal does.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    static void fromGallery(RequestNewItemActivity form, int slot, File picked) throws Exception {
        ShadowActivity.IntentForResult gallery = pick(form, slot, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Hands back the file URI as the result data with RESULT_OK, as a gallery would.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    static RequestNewItemActivity openForm() {
        // All three permissions are granted, so a slot tap shows the option dialog instead of
        // Dexter's permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(RequestNewItemActivity.class).setup().get();
    }

    @Test
    public void sendsTheRequestWithItsImagesAndResetsTheForm() throws Exception {
        Backend backend = TestBackend.start();
        OrdersActivityTest.logIn("1001");
        // Registers a camera activity with the shadow package manager, so an ACTION_IMAGE_CAPTURE
        // intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        RequestNewItemActivity form = openForm();

        form.sendRequestButton.performClick();
        // A send with no description is refused with this toast.
        assertEquals("Please enter a description", lastToast());
        form.notesInput.setText("Two packs");
        // "Two packs" has 9 characters, shown against the 120 limit.
        assertEquals("9/120", form.characterCountView.getText().toString());

        ShadowActivity.IntentForResult capture = pick(form, 0, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo is written to currentPhotoPath before the result arrives; the capture result
        // carries no data, so the form reads the file from that path.
        photo(form.currentPhotoPath);
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File picked = new File(form.getCacheDir(), "picked.jpg");
        photo(picked.getPath());
        fromGallery(form, 1, picked);
        fromGallery(form, 2, picked);
        // Three images fill three slots with no empty slot after them.
        assertEquals(3, form.imageList.size());
        assertTrue(((AttachImageModel) form.imageList.get(2)).isImage);
        // Removing slot 1 keeps three slots: the rest move up and an empty slot, isImage false,
        // takes the last place.
        pick(form, 1, 2);
        assertEquals(3, form.imageList.size());
        assertEquals(false, ((AttachImageModel) form.imageList.get(2)).isImage);

        form.descriptionInput.setText("Oat milk");
        form.sendRequestButton.performClick();
        // A sent request resets the form to one empty slot and a cleared description.
        TestBackend.await(() -> form.imageList.size() == 1 && form.descriptionInput.length() == 0);
        assertEquals(form.getString(R.string.my_requests_success_message), lastToast());
        Field requests = Backend.class.getDeclaredField("requests");
        requests.setAccessible(true);
        // The first stored request must begin with customer id, description and notes, and hold
        // five values in all.
        List<?> stored = (List<?>) ((Map<?, ?>) requests.get(backend)).values().iterator().next();
        assertEquals(List.of("1001", "Oat milk", "Two packs"), stored.subList(0, 3));
        assertEquals(5, stored.size());
        TestBackend.stop(backend);
    }

    /** Taps the first slot without permissions and opens the permission screen that the tap started, or gives null. */
    static DexterActivity tapForPermissions(RequestNewItemActivity form) throws Exception {
        // Unlike pick, no options dialog is expected, since without permissions the tap starts the
        // Dexter screen.
        TestBackend.await(() -> form.imageRecyclerView.findViewHolderForAdapterPosition(0) != null);
        ((ImageViewHolder) form.imageRecyclerView.findViewHolderForAdapterPosition(0)).image.performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        if (started == null) return null;
        // Building the DexterActivity from the started intent runs its permission request.
        DexterActivity screen = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        shadowOf(screen).getNextStartedActivity(); // the system prompt, if it asked
        return screen;
    }

    @Test
    public void aDenialIsNotAskedForeverAndTheSettingsDialogEndsItsRequest() throws Exception {
        Backend backend = TestBackend.start();
        // No permissions are granted here, so each slot tap goes through Dexter.
        RequestNewItemActivity form = Robolectric.buildActivity(RequestNewItemActivity.class).setup().get();
        // "Don't ask again" was chosen before: the system refuses at once, and the form does not ask again.
        DexterActivity system = tapForPermissions(form);
        ShadowActivity.PermissionsRequest asked = shadowOf(system).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for all three permissions.
        system.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        // After the refusal the form starts nothing more.
        assertNull(shadowOf(form).getNextStartedActivity());

        // After a plain denial the settings dialog is shown in place of the system prompt, each time.
        shadowOf(form.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Three taps in a row must each reach the settings dialog; its negative button closes it
        // and ends that request, so the next tap can start a new one.
        for (int tap = 0; tap < 3; tap++) {
            assertNotNull(tapForPermissions(form));
            androidx.appcompat.app.AlertDialog settings = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button reads the go_to_settings_caps text.
            assertEquals(form.getString(R.string.go_to_settings_caps), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        TestBackend.stop(backend);
    }

    @Test
    public void replacingOrRemovingAnImageLeavesOneEmptySlot() throws Exception {
        Backend backend = TestBackend.start();
        RequestNewItemActivity form = openForm();
        File picked = new File(form.getCacheDir(), "picked.jpg");
        photo(picked.getPath());
        fromGallery(form, 0, picked);
        // Picking again on slot 0 replaces its image, so there are two slots: one image and one
        // empty.
        fromGallery(form, 0, picked);
        assertEquals(2, form.imageList.size());
        // Removing the only image leaves the single empty slot.
        pick(form, 0, 2);
        assertEquals(1, form.imageList.size());

        // Fills all three slots, so no empty slot follows.
        for (int slot = 0; slot < 3; slot++) fromGallery(form, slot, picked);
        pick(form, 0, 2);
        // Removing one of three images leaves three slots, the last one empty.
        assertEquals(3, form.imageList.size());
        assertEquals(false, ((AttachImageModel) form.imageList.get(2)).isImage);
        TestBackend.stop(backend);
    }
}
