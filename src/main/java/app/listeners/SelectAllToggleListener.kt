/*
 * Flips the quick re-order select-all flag, hides progress and swaps the toggle icon at once. It
 * then posts the item update to the view's queue so it runs after this click returns. The posted
 * runnable gives selected items at least quantity 1 and unselected items 0, sets the selected
 * count and refreshes the adapter.
 */
package app.listeners

import android.view.View
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.viewcontroller.QuickReOrderActivity
import app.model.QuickReOrderModel

// Toggles select-all and updates each item's selection and quantity
class SelectAllToggleListener(
    @JvmField val activity: QuickReOrderActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.allSelected = !activity.allSelected

        // Progress becomes visible again only after the posted update. With no items, or an
        // uninitialised list, it stays invisible.
        activity.setProgressVisibility(View.INVISIBLE)

        if (activity.allSelected) {
            activity.selectToggleIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_select_all))
        } else {
            activity.selectToggleIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_unselect_all))
        }

        view.post(object : Runnable {
            override fun run() {
                // itemList is lateinit and may not be set yet
                val items = try {
                    activity.itemList
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (items != null && items.size > 0) {
                    val size = items.size
                    for (i in 0 until size) {
                        val item = items.get(i) as QuickReOrderModel
                        item.isSelected = activity.allSelected
                        if (item.isSelected) {
                            // Selecting keeps any existing quantity of 1 or more, so only zero
                            // quantities are raised to 1.
                            if (item.prdQty < 1) {
                                item.setPrdQty("1")
                            }
                        } else {
                            item.setPrdQty("0")
                        }
                    }
                    // The count is all or nothing, e.g. 5 items give 5 when selecting and 0 when
                    // clearing.
                    val selectedCount: Int = if (activity.allSelected) items.size else 0
                    activity.setSelectedCount(selectedCount)
                    activity.adapter.notifyDataSetChanged()
                    activity.setProgressVisibility(View.VISIBLE)
                }
            }
        })
    }
}
