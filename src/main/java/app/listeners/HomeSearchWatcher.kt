/*
 * Debounces home search typing. A trimmed, non-empty query that differs from the static searchText
 * is stored and reschedules handler message 100 for 300 ms later, replacing any pending one. Blank
 * text clears the suggestions instead.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.dorrarix.jmart2go.viewcontroller.HomeActivity

class HomeSearchWatcher(@JvmField val activity: HomeActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val query = s.toString().trim()
        if (query.isNotEmpty()) {
            if (query != HomeActivity.searchText) {
                val handler = activity.handler
                // Without a handler the query is not stored either, so a later edit with the same
                // text still schedules a search.
                if (handler != null) {
                    HomeActivity.searchText = query
                    // Restart the delayed search message so typing is debounced
                    handler.removeMessages(100)
                    handler.sendEmptyMessageDelayed(100, 300L)
                }
            }
        } else {
            activity.clearSearchSuggestions()
        }
    }
}
