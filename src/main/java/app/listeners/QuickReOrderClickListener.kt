/*
 * Sends the selected quick re-order items to the server. A click shows the progress view, then a
 * runnable posted to addToCartButton builds a JSON array of prd and qty objects from the selected
 * itemList entries. It passes that array, the customer ID and a data key in RequestParams to
 * ApiRequestTask.
 */
package app.listeners

import android.view.View
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.session.SessionManager
import com.dorrarix.jmart2go.R
import app.model.QuickReOrderModel
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.viewcontroller.QuickReOrderActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class QuickReOrderClickListener(private val activity: QuickReOrderActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.animUtil.animateVisibility(activity.containerProgressBar, View.VISIBLE, 0.4f, 0)
        // The work runs in a posted runnable, so it runs after the progress animation call has
        // returned.
        activity.addToCartButton.post {
            val groupJsonArray = JSONArray()
            for (i in 0 until activity.itemList.size) {
                // Each itemList entry is cast to QuickReOrderModel, and any other type throws
                // ClassCastException.
                val prod = activity.itemList[i] as QuickReOrderModel
                if (prod.isSelected) {
                    val productJsonObject = JSONObject()
                    // A JSONException here is only logged, so a partly filled object is still
                    // added to the array.
                    try {
                        productJsonObject.put("prd", prod.prdID)
                        productJsonObject.put("qty", prod.prdQty.toString())
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                    groupJsonArray.put(productJsonObject)
                }
            }
            // With no item selected, the array serializes as "[]" and the request is still sent.
            val data = groupJsonArray.toString()
            val params = RequestParams()
            params.url = MyApplication.liveUrl + "p_user_InsQuickReOrder.php"
            params.keys = ApiConstants.quickReOrderKeys
            params.values = arrayOf(SessionManager.getCustomerID(), data, activity.getString(R.string.datakey))
            params.tag = "insertQuickReOrder"
            if (params.url == null) {
                throw IllegalStateException("Url must be non-null")
            }
            // A null url or null keys throws IllegalStateException inside the runnable, before any
            // request starts.
            val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
            // the request carries exactly three values
            if (keys.size != 3) {
                throw IllegalStateException("Keys and Values must be of same length")
            }
            ApiRequestTask(activity, params, null)
        }
    }
}
