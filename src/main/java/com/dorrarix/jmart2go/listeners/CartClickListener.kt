/*
 * Dispatches clicks on the product detail screen by the integer action code fixed at construction:
 * closing the screen, opening the cart, returning to the home search, changing the cart quantity
 * and toggling the wishlist. Actions that need a customer first check SessionManager and show a
 * LoginCheckDialogFragment when no one is logged in. Cart and wishlist changes build a
 * RequestParams with a URL, paired key and value arrays, a tag and extra data, then hand it with
 * the activity to ApiRequestTask. Every handled branch casts target to ProductDetailActivity, so
 * the target must be one for any action to work.
 */
package com.dorrarix.jmart2go.listeners

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.listeners.LoginCheckDialogFragment
import com.dorrarix.jmart2go.session.SessionManager
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.viewcontroller.HomeActivity
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity
import com.dorrarix.jmart2go.viewcontroller.ProductDetailActivity

/**
 * Click handler for the buttons of [ProductDetailActivity]; [action] selects the button.
 */
internal class CartClickListener(@JvmField val action: Int, @JvmField val target: Any) : View.OnClickListener {
    /**
     * Each click re-reads the quantity field and price view, so a request reflects what the screen
     * shows at click time, not a value captured when the listener was built.
     */
    override fun onClick(view: View) {
        val insertCartKeys = ApiConstants.INSERT_CART_KEYS
        // Codes 0 to 6 are handled; any other code throws only when the view is clicked, not when
        // the listener is constructed.
        when (action) {
            0 -> (target as ProductDetailActivity).finish()
            // Without a session the cart screen is not opened; the dialog is shown in place of
            // navigation.
            1 -> if (!SessionManager.isLoggedIn()) {
                val activity = target as ProductDetailActivity
                val dialog: DialogFragment = LoginCheckDialogFragment()
                val transaction = activity.supportFragmentManager.beginTransaction()
                // A dialog already shown under the same tag is removed in the same transaction, so
                // repeated clicks leave one login dialog instead of stacking copies.
                val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag("loginAlertDialogue")
                if (fragment != null) {
                    transaction.remove(fragment)
                }
                // Putting the transaction on the back stack lets the Back key reverse it, which
                // removes the dialog.
                transaction.addToBackStack(null)
                // When the activity is finishing, the dialog is not shown and the transaction is
                // never committed.
                if (!activity.isFinishing) {
                    dialog.show(transaction, "loginAlertDialogue")
                }
            }
            else {
                (target as ProductDetailActivity).startActivity(Intent(target, MyCartActivity::class.java))
                (target as ProductDetailActivity).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
            // REORDER_TO_FRONT brings an existing HomeActivity instance forward instead of
            // creating another, and finishAffinity then finishes this activity and those directly
            // below it in the task that share its affinity.
            2 -> {
                val activity = target as ProductDetailActivity
                val intent = Intent(activity, HomeActivity::class.java)
                intent.putExtra("search", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                activity.finishAffinity()
            }
            // Same login gate as action 1; a logged-in click adds one unit of this product to the
            // cart.
            3 -> if (!SessionManager.isLoggedIn()) {
                val activity = target as ProductDetailActivity
                val dialog: DialogFragment = LoginCheckDialogFragment()
                val transaction = activity.supportFragmentManager.beginTransaction()
                val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag("loginAlertDialogue")
                if (fragment != null) {
                    transaction.remove(fragment)
                }
                transaction.addToBackStack(null)
                if (!activity.isFinishing) {
                    dialog.show(transaction, "loginAlertDialogue")
                }
            }
            else {
                val activity = target as ProductDetailActivity
                // The new quantity is the displayed count plus one, e.g. a field showing 2 sends
                // 3; text that is not a number makes parseInt throw NumberFormatException.
                val finalQuantity = java.lang.Integer.parseInt(ProductDetailActivity.getQuantityField(activity).text.toString()) + 1
                val params = RequestParams()
                params.url = MyApplication.liveUrl + "p_user_InsCart.php"
                params.keys = insertCartKeys
                // Values are positional: customer ID, trimmed price text, product ID, new quantity
                // and the datakey string resource, in the order paired with INSERT_CART_KEYS.
                params.values = arrayOf(SessionManager.getCustomerID(), ProductDetailActivity.getPriceView(activity).text.toString().trim(), activity.productId, finalQuantity.toString(), activity.getString(R.string.datakey))
                params.tag = "insertCartDetail"
                // Set alongside the posted values: the new quantity, a "Y" flag and the direction
                // "PLUS".
                params.data = arrayOf<Any>(finalQuantity, "Y", "PLUS")
                if (activity == null) throw IllegalStateException("Activity must be specified using with() call before start() is called")
                if (params.url == null) throw IllegalStateException("Url must be non-null")
                val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                val values = params.values ?: throw IllegalStateException("Values must be non-null")
                // Keys and values are paired by index, so a length mismatch stops the request
                // before the task is created.
                if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
                // The listener keeps no reference to the task and handles no result here.
                ApiRequestTask(activity, params, null)
            }
            // Same plus-one insert as action 3 but with no login check; the plus control is hidden
            // first, and an invisible view receives no further clicks until it is shown again.
            4 -> {
                val activity = target as ProductDetailActivity
                activity.setPlusVisibility(View.INVISIBLE)

                val finalQuantity = java.lang.Integer.parseInt(ProductDetailActivity.getQuantityField(activity).text.toString()) + 1
                val params = RequestParams()
                params.url = MyApplication.liveUrl + "p_user_InsCart.php"
                params.keys = insertCartKeys
                params.values = arrayOf(SessionManager.getCustomerID(), ProductDetailActivity.getPriceView(activity).text.toString().trim(), activity.productId, finalQuantity.toString(), activity.getString(R.string.datakey))
                params.tag = "insertCartDetail"
                params.data = arrayOf<Any>(finalQuantity, "Y", "PLUS")
                if (activity == null) throw IllegalStateException("Activity must be specified using with() call before start() is called")
                if (params.url == null) throw IllegalStateException("Url must be non-null")
                val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                val values = params.values ?: throw IllegalStateException("Values must be non-null")
                if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
                ApiRequestTask(activity, params, null)
            }
            // Decrements the displayed quantity: a field of 3 sends an insert with 2 and direction
            // "MINUS"; a field of 1 drops to 0 and sends a delete instead; a field of 0 or less
            // sends nothing.
            5 -> {
                val activity = target as ProductDetailActivity
                activity.setMinusVisibility(View.INVISIBLE)

                var finalQuantity = java.lang.Integer.parseInt(ProductDetailActivity.getQuantityField(activity).text.toString())
                if (finalQuantity > 0) {
                    // The pre-decrement both lowers finalQuantity and tests it, so the zero check
                    // that follows sees the lowered value.
                    if (--finalQuantity > 0) {
                        val params = RequestParams()
                        params.url = MyApplication.liveUrl + "p_user_InsCart.php"
                        params.keys = insertCartKeys
                        params.values = arrayOf(SessionManager.getCustomerID(), ProductDetailActivity.getPriceView(activity).text.toString().trim(), activity.productId, finalQuantity.toString(), activity.getString(R.string.datakey))
                        params.tag = "insertCartDetail"
                        params.data = arrayOf<Any>(finalQuantity, "Y", "MINUS")
                        if (activity == null) throw IllegalStateException("Activity must be specified using with() call before start() is called")
                        if (params.url == null) throw IllegalStateException("Url must be non-null")
                        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                        val values = params.values ?: throw IllegalStateException("Values must be non-null")
                        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
                        ApiRequestTask(activity, params, null)
                    }
                    // Reaching zero removes the product through the delete endpoint, whose values
                    // are only customer ID, product ID and datakey.
                    if (finalQuantity == 0) {
                        val params = RequestParams()
                        params.url = MyApplication.liveUrl + "p_user_DelCart.php"
                        params.keys = ApiConstants.DELETE_CART_KEYS
                        params.values = arrayOf(SessionManager.getCustomerID(), activity.productId, activity.getString(R.string.datakey))
                        params.tag = "deleteCartDetail"
                        // Carries the final quantity 0 and an "N" flag instead of a direction.
                        params.data = arrayOf<Any>(finalQuantity, "N")
                        if (activity == null) throw IllegalStateException("Activity must be specified using with() call before start() is called")
                        if (params.url == null) throw IllegalStateException("Url must be non-null")
                        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                        val values = params.values ?: throw IllegalStateException("Values must be non-null")
                        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
                        ApiRequestTask(activity, params, null)
                    }
                }
            }
            // Same login gate as actions 1 and 3, guarding the wishlist toggle.
            6 -> if (!SessionManager.isLoggedIn()) {
                val activity = target as ProductDetailActivity
                val dialog: DialogFragment = LoginCheckDialogFragment()
                val transaction = activity.supportFragmentManager.beginTransaction()
                val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag("loginAlertDialogue")
                if (fragment != null) {
                    transaction.remove(fragment)
                }
                transaction.addToBackStack(null)
                if (!activity.isFinishing) {
                    dialog.show(transaction, "loginAlertDialogue")
                }
            }
            else {
                val activity = target as ProductDetailActivity
                // The wishlist control is hidden before the request is sent.
                activity.setWishListVisibility(View.INVISIBLE)

                val params = RequestParams()
                // "N" means the product is not yet in the wishlist
                params.url = MyApplication.liveUrl + (if (activity.wishListFlag == "N") "p_user_InsWishlist.php" else "p_user_DelWishlist.php")
                params.keys = ApiConstants.WISHLIST_KEYS
                // The order differs from the cart requests: product ID comes before customer ID.
                params.values = arrayOf(activity.productId, SessionManager.getCustomerID(), activity.getString(R.string.datakey))
                // The insert and the delete request carry the same tag.
                params.tag = "insertWishlistInDetail"
                if (activity == null) throw IllegalStateException("Activity must be specified using with() call before start() is called")
                if (params.url == null) throw IllegalStateException("Url must be non-null")
                val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                val values = params.values ?: throw IllegalStateException("Values must be non-null")
                if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
                ApiRequestTask(activity, params, null)
            }
            else -> throw NullPointerException()
        }
    }
}
