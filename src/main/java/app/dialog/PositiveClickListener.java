/*
 * Click handler for the positive button: it reads the helper's details at click time and, if a
 * listener is set, calls onPositive with both payloads.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final AlertDialogHelper dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDetails params = this.dialog.details;
        AlertDialogHelper.ButtonListener listener = params.listener;
        if (listener != null) {
            listener.onPositive(params.positiveDataObject, params.negativeDataObject);
        }

    }

    public PositiveClickListener(AlertDialogHelper dialog) {
        this.dialog = dialog;
    }
}
