/*
 * Holds one alert's texts, cancel flag, button payloads and listener; the builder fills it and
 * click handlers read it.
 */
package app.dialog;

public class AlertDetails {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public boolean isCancelable;
        public Object positiveDataObject;
        public Object negativeDataObject;

        public AlertDialogHelper.ButtonListener listener;

    }
