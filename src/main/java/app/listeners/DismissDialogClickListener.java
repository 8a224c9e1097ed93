package app.listeners;

import android.view.View;

/**
 * Handles the "not now" button; sign-up also makes this same dismiss() call.
 */
public final class DismissDialogClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        this.fragment.dismiss();
    }

    public DismissDialogClickListener(LoginCheckDialogFragment fragment) {
        this.fragment = fragment;
    }

    public final LoginCheckDialogFragment fragment;
}
