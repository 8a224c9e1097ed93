/*
 * Builds and shows a two-button alert. Builder.with() starts a fresh AlertDetails, the setters
 * fill it, and build() checks it and passes it to the constructor, which creates the AppCompat
 * dialog and shows it at once. Each button gets a click listener that holds this helper and reads
 * its details only when clicked. The same AlertDetails object therefore links builder, helper and
 * callbacks.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogHelper {

    public final Context context;
    /**
     * This is the same AlertDetails object the builder filled. The click listeners read the
     * listener and payloads from it at click time, so later edits to it change what a click
     * reports.
     */
    public final AlertDetails details;



    /**
     * Building and showing both happen here. The AlertDialog is kept only in a local variable, so
     * this helper gives no handle to it afterwards.
     */
    public AlertDialogHelper(Context context, AlertDetails details, Object object) {
        this.context = context;
        this.details = details;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        String title = details.title;
        // A null title or message is simply left out; build() guarantees that at least one of the
        // two is non-null.
        if (title != null) {
            dialogBuilder.setTitle(title);
        }

        String message = details.message;
        if (message != null) {
            dialogBuilder.setMessage(message);
        }

        // The one isCancelable flag drives both back-button cancelling here and outside-touch
        // cancelling below.
        dialogBuilder.setCancelable(details.isCancelable);
        String positiveText = details.positiveText;
        if (positiveText != null) {
            // Labels are upper-cased with the default locale, so "ok" shows as "OK". Through
            // build() the positive text is never null, so this button is always present.
            dialogBuilder.setPositiveButton(positiveText.toUpperCase(), new PositiveClickListener(this));
        }

        String negativeText = details.negativeText;
        // The negative button is optional and appears only when negativeText was set.
        if (negativeText != null) {
            dialogBuilder.setNegativeButton(negativeText.toUpperCase(), new NegativeClickListener(this));
        }

        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(details.isCancelable);
        boolean canShow;
        // A finishing Activity gets no dialog, so nothing is shown on a screen that is closing;
        // any other Context always shows it.
        if (context instanceof Activity) {
            canShow = !((Activity)context).isFinishing();
        } else {
            canShow = true;
        }

        if (canShow) {
            dialog.show();
        }

    }

    /**
     * Both callbacks receive both payloads, positive first, whichever button was pressed.
     */
    public interface ButtonListener {
        void onPositive(Object positiveData, Object negativeData);

        void onNegative(Object positiveData, Object negativeData);
    }
    /**
     * Every setter needs with() first and throws IllegalStateException otherwise.
     */
    public static final class Builder  {
        /**
         * Null until with() is called. Each with() replaces it with an empty AlertDetails, so
         * settings made before a later with() are lost.
         */
        public AlertDetails details;
        public Context context;

        public final Builder setTitle(String title) {
            AlertDetails current = this.details;
            if (current != null) {
                current.title = title;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setMessage(String message) {
            AlertDetails current = this.details;
            if (current != null) {
                current.message = message;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setListener(AlertDialogHelper.ButtonListener listener) {
            AlertDetails current = this.details;
            if (current != null) {
                current.listener = listener;
            } else {
                throw new IllegalStateException("Listener must be specified using passing activity or fragment context");
            }

            return this;
        }

        public final Builder setNegativeText(String text) {
            AlertDetails current = this.details;
            if (current != null) {
                current.negativeText = text;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setPositiveText(String text) {
            AlertDetails current = this.details;
            if (current != null) {
                current.positiveText = text;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setNegativeData(Object data) {
            AlertDetails current = this.details;
            if (current != null) {
                current.negativeDataObject = data;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setPositiveData(Object data) {
            AlertDetails current = this.details;
            if (current != null) {
                current.positiveDataObject = data;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        public final Builder setCancelable(boolean cancelable) {
            AlertDetails current = this.details;
            if (current != null) {
                current.isCancelable = cancelable;
            } else {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            }

            return this;
        }

        /**
         * Starts a new alert: it stores the context, which may be null and is then rejected by
         * build(), and resets all details to defaults, with cancelable false.
         */
        public final Builder with(Context context) {
            this.context = context;
            this.details = new AlertDetails();
            return this;
        }

        /**
         * Checks run in order: null context, null details, title and message both null, then
         * missing positive text, and each throws IllegalStateException. A title "Delete?" with
         * positive "Yes" passes, while a message without positive text fails the last check. Each
         * successful call shows a new dialog sharing the same details.
         */
        public final AlertDialogHelper build() {
            Context localContext = context;
            if (localContext == null) {
                throw new IllegalStateException("Context must be specified using with() call before show() is called");
            } else {
                AlertDetails localDetails = details;
                if (localDetails == null) {
                    throw new IllegalStateException("Alert details must be filled before show() is called");
                } else if (localDetails.title != null || localDetails.message != null) {
                    if (localDetails.positiveText == null) {
                        throw new IllegalStateException("At least a positive button is needed for the alert dialog to perform");
                    } else {
                        return new AlertDialogHelper(localContext, localDetails, null);
                    }
                } else {
                    throw new IllegalStateException("At least a title or description is needed for the alert dialog to perform");
                }
            }
        }


    }
}
