/*
 * Click handler for the negative button: it reads the helper's details at click time and, if a
 * listener is set, calls onNegative with both payloads.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final AlertDialogHelper dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDetails params = this.dialog.details;
        AlertDialogHelper.ButtonListener listener = params.listener;
        if (listener != null) {
            listener.onNegative(params.positiveDataObject, params.negativeDataObject);
        }

    }

    public NegativeClickListener(AlertDialogHelper dialog) {
        this.dialog = dialog;
    }
}
