/*
 * Holds an image picked for attachment, with its upload path and flags for whether it is an image
 * and whether its upload has finished. toBase64String compresses the bitmap to JPEG at quality 100
 * and encodes the bytes as Base64 text. With no bitmap set, it returns an empty string.
 */
package app.model;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class AttachImageModel {

    /**
     * Starts as an empty string, not null.
     */
    public String uploadPath = "";
    public Bitmap bitmapImage;
    public boolean isImage;
    public boolean isImageCompletelyUploaded = false;

    public String toBase64String() {
        String result = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (bitmapImage != null) {
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the text
            // spans several lines for all but tiny images.
            result = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }
        return result;
    }

    @Override
    public String toString() {
        return "AttachImagesModel{" +
                "byteImage=" + Arrays.toString((byte[]) null) +
                ", bitmapImage=" + bitmapImage +
                ", isImage=" + isImage +
                ", uploadPath='" + uploadPath + '\'' +
                ", isImageCompletelyUploaded=" + isImageCompletelyUploaded +
                '}';
    }
}
