/*
 * Updates sign-up screen labels when a CountryCodePicker selection changes. Action 0 copies the
 * dialing code, with its plus sign, into the WhatsApp code label. Action 1 writes a cleaned-up
 * country name into the nationality label.
 */
package com.dorrarix.jmart2go.listeners;

import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.dorrarix.jmart2go.viewcontroller.NewSignUpActivity;

public final class NationalityPickerListener implements CountryCodePicker.OnCountryChangeListener {
    public final int action;
    public final Object target;

    @Override // com.hbb20.CountryCodePicker.OnCountryChangeListener
    public final void onCountrySelected() {
        switch (this.action) {
            case 0:
                TextView textView = ((NewSignUpActivity) this.target).tvWhatsappNumberCode;
                if (textView != null) {
                    CountryCodePicker countryCodePicker = ((NewSignUpActivity) this.target).codePicker;
                    if (countryCodePicker != null) {
                        textView.setText(countryCodePicker.getSelectedCountryCodeWithPlus());
                        return;
                    }
                    // A null picker or a null label throws a NullPointerException instead of
                    // skipping the update.
                    throw null;
                }
                throw null;
            case 1:
                String selectedCountryName = ((NewSignUpActivity) this.target).nationalityPicker.getSelectedCountryName();
                // Example: "Trinidad & Tobago" becomes "Trinidad and Tobago". Any " (UAE)" text is
                // removed wherever it appears in the name, so "X (UAE)" becomes "X".
                if (selectedCountryName.contains(" (UAE)")) {
                    selectedCountryName = selectedCountryName.replace(" (UAE)", "");
                }
                ((NewSignUpActivity) this.target).tvNationality.setText(selectedCountryName.replace("&", "and"));
                return;
            default:
                throw null;
        }
    }

    public NationalityPickerListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
