/*
 * Rewrites the activity's characterCountView after every edit. The two earlier callbacks are left
 * empty.
 */
package com.dorrarix.jmart2go.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrarix.jmart2go.viewcontroller.RequestNewItemActivity;

import java.util.Locale;

/**
 * Keeps the notes character count ("12/120") in step with the notes text.
 */
public final class NotesTextWatcher implements TextWatcher {
    public final RequestNewItemActivity activity;

    public NotesTextWatcher(RequestNewItemActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // s.length() counts the whole text, not only the change, so clearing the field shows
        // "0/120". The 120 is fixed text, and nothing here limits input to it.
        activity.characterCountView.setText(String.format(Locale.ENGLISH, "%d/%s", s.length(), "120"));
    }
}
