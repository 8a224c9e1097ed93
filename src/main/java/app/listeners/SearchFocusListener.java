/*
 * Focus listener for the home search field that shows the suggestion list when the field gains
 * focus.
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final HomeActivity activity;

    public SearchFocusListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing here, so hiding the suggestions is left to other code.
        if (hasFocus) {
            activity.setSuggestionsVisible(true);
        }
    }
}
