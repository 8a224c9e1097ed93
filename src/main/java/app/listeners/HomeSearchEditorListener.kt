/*
 * Handles the search key on the home screen. When the user submits a term that is not blank, it
 * hides the suggestions and the keyboard, shows the progress view and clears the product list. It
 * then resets the static paging flags on HomeActivity and calls loadPromoSlider.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dorrarix.jmart2go.viewcontroller.HomeActivity

class HomeSearchEditorListener(private val activity: HomeActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Search, Done or a hardware Enter key-down all count as a submit; the event may be null
        // for keyboard actions, so it is checked before it is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            event != null &&
            event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_ENTER
        ) {
            val searchTerm = activity.searchEditText.text.toString()
            // A blank or whitespace-only term returns false, so the action falls through to
            // default handling.
            if (searchTerm.trim().isNotEmpty()) {
                activity.setSuggestionsVisible(false)
                activity.hideKeyboard()
                activity.animUtil.animateVisibility(activity.progressContainer, View.VISIBLE, 0.4f, 0)
                activity.clearProducts()
                activity.setSearchEmptyVisibility(View.GONE)
                // Paging state lives in static fields, so it is reset to page 1 with more products
                // allowed before loadPromoSlider runs.
                HomeActivity.productPage = 1
                HomeActivity.searchFromSuggestion = true
                HomeActivity.noMoreProducts = false
                activity.loadPromoSlider()
                return true
            }
        }
        return false
    }
}
