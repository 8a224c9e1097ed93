/*
 * A Robolectric test shows an error toast built by ToastBuilder. It then checks the toast's custom
 * view: the body carries the text and the header is hidden.
 */
package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.jmart2go.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastBuilderTest {

    @Test
    public void showsTheCustomToastWithItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        new ToastBuilder().with(activity).setText("Enter your mobile number").setError(true).show();

        // getLatestToast gives the last toast shown in this test, or null if none was shown, so
        // assertNotNull catches a show that never happened.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView body = toast.getView().findViewById(R.id.toast_body);
        assertEquals("Enter your mobile number", body.getText().toString());
        // The header is checked for GONE, not INVISIBLE, so it also takes no space.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.toast_header).getVisibility());
    }
}
