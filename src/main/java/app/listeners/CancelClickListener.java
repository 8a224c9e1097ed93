package app.listeners;

import android.view.View;

/**
 * With no callback set, the click does nothing. Otherwise the callback gets the model's mode
 * before the dialog is dismissed.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        CustomDialogFragment.DialogCallback listener = this.owner.listener;
        if (listener != null) {
            listener.onNegativeClick(this.owner.model.mode);
            this.owner.dismiss();
        }

    }

    public CancelClickListener(CustomDialogFragment owner) {
        this.owner = owner;
    }

    public final CustomDialogFragment owner;
}
