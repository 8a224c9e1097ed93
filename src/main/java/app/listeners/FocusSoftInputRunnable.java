/*
 * Runnable that moves focus to the home screen's search field and then asks the input method
 * manager to show the soft keyboard for that field.
 */
package app.listeners;

import android.view.inputmethod.InputMethodManager;

import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

public final class FocusSoftInputRunnable implements Runnable {

    public final InputMethodManager inputManager;
    public final HomeActivity activity;

    public FocusSoftInputRunnable(HomeActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public final void run() {
        activity.searchEditText.requestFocus();
        // Focus is requested first so the keyboard is shown for the view that now holds focus;
        // flag 0 asks for no special show behaviour.
        inputManager.showSoftInput(activity.searchEditText, 0);
    }
}
