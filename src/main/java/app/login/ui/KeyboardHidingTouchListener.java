package app.login.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHidingTouchListener implements View.OnTouchListener {
    public final KeyboardDismisser dismisser;

    public KeyboardHidingTouchListener(KeyboardDismisser dismisser) {
        this.dismisser = dismisser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // "input_method" is the input method service name; a null manager leaves the touch
        // unhandled.
        InputMethodManager inputMethodManager = (InputMethodManager) this.dismisser.activity.getSystemService("input_method");
        if (inputMethodManager == null) {
            return false;
        }
        // Flag 2 hides the keyboard only if it was not shown explicitly.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
        // Returning false lets the view still receive and handle the touch.
        return false;
    }
}
