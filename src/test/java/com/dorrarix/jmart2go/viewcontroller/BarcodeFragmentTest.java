/*
 * Checks the member-card screen. The card number stored in SessionManager.userPrefs is shown as
 * text and drawn into a bitmap barcode, and the close icon finishes the screen.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFragmentTest {

    @Test
    public void memberCardShowsTheStoredNumberAsABarcodeAndCloses() {
        // The number is stored before setup so that it is there when the screen fills its text and
        // barcode.
        SessionManager.userPrefs.edit().putString("customer_card_number", "9000001001").commit();
        BarcodeFragment card = Robolectric.buildActivity(BarcodeFragment.class).setup().get();
        assertEquals("9000001001", ((TextView) card.findViewById(R.id.tv_user_card_number)).getText().toString());
        ImageView barcode = card.findViewById(R.id.iv_member_barcode);
        // The cast fails if the image view holds anything other than a BitmapDrawable, so this
        // also checks that the barcode was rendered as a bitmap.
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());
        card.findViewById(R.id.iv_close_icon).performClick();
        assertTrue(card.isFinishing());
    }
}
