/*
 * Walks a view tree from its root, depth-first through each ViewGroup's children, and gives every
 * view except text fields a touch listener that hides the soft keyboard. Touching anywhere outside
 * an input therefore closes the keyboard.
 */
package app.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class KeyboardDismisser {
    public final Activity activity;

    public KeyboardDismisser(Activity activity, View rootView) {
        this.activity = activity;
        attachListeners(rootView);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void attachListeners(View view) {
        // Edit fields are skipped so that touching them still brings up the keyboard. Any earlier
        // touch listener on the other views is replaced.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new KeyboardHidingTouchListener(this));
        }
        if (view instanceof ViewGroup) {
            int i = 0;
            while (true) {
                ViewGroup group = (ViewGroup) view;
                if (i < group.getChildCount()) {
                    attachListeners(group.getChildAt(i));
                    i++;
                } else {
                    return;
                }
            }
        }
    }
}
