/*
 * Touch listener that hides the soft keyboard for the touched view's window, using the input
 * method service of the dismisser's activity.
 */
package app.login.ui;

import android.content.Context;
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
        // A null manager leaves the touch unhandled.
        InputMethodManager inputMethodManager = (InputMethodManager) this.dismisser.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return false;
        }
        // HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly. Returning false lets
        // the view go on handling the touch as usual.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
