/*
 * Handles clicks on the request-new-item screen by integer mode, casting target to
 * RequestNewItemActivity. Mode 0 goes back and 1 opens the cart. Mode 2 returns to HomeActivity in
 * search mode and closes this task's activities. Mode 3 validates the description and, if valid,
 * builds and hands off a new-item request. Any other mode throws NullPointerException.
 */
package com.dorrarix.jmart2go.listeners

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.viewcontroller.HomeActivity
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity
import com.dorrarix.jmart2go.viewcontroller.RequestNewItemActivity
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.session.SessionManager
import app.toast.ToastBuilder

class NavigationClickListener(@JvmField val mode: Int, @JvmField val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val activity = target as RequestNewItemActivity
                activity.onBackPressed()
            }

            1 -> {
                val activity = target as RequestNewItemActivity
                activity.startActivity(Intent(activity, MyCartActivity::class.java))
                activity.overridePendingTransition(
                    R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left
                )
            }

            2 -> {
                val activity = target as RequestNewItemActivity
                val intent = Intent(activity, HomeActivity::class.java)
                intent.putExtra("search", true)
                // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
                // new one. finishAffinity then finishes this activity and those below it that
                // share its affinity.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right
                )
                activity.finishAffinity()
            }

            3 -> {
                val activity = target as RequestNewItemActivity
                // validateDescription returns "allOK" on success and otherwise the message shown
                // in the toast; on failure it is called twice.
                if (RequestNewItemActivity.validateDescription(activity) == "allOK") {
                    activity.animationUtil.animateVisibility(
                        activity.progressContainer,
                        View.VISIBLE,
                        0.4f,
                        0
                    )
                    val requestParams = RequestParams()
                    requestParams.url = MyApplication.liveUrl + "p_user_InsNewReq.php"
                    requestParams.keys = ApiConstants.insertNewRequestKeys
                    // Values are positional and must line up with insertNewRequestKeys: customer
                    // ID, trimmed description, trimmed notes, then the datakey resource.
                    val values = arrayOf(
                        SessionManager.getCustomerID(),
                        activity.descriptionInput.text.toString().trim(),
                        activity.notesInput.text.toString().trim(),
                        activity.getString(R.string.datakey)
                    )
                    requestParams.values = values
                    requestParams.tag = "insertNewRequest"
                    // A null URL, null keys, or a key count other than the four values each throw
                    // IllegalStateException before any ApiRequestTask exists.
                    if (requestParams.url == null) {
                        throw IllegalStateException("Url must be non-null")
                    }
                    val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
                    if (keys.size != values.size) {
                        throw IllegalStateException("Keys and Values must be of same length")
                    }
                    // The task is created with these params and not kept; nothing else follows in
                    // this branch.
                    ApiRequestTask(activity, requestParams, null)
                } else {
                    val builder = ToastBuilder()
                    builder.with(activity)
                    builder.setText(RequestNewItemActivity.validateDescription(activity))
                    builder.setGravity(Gravity.CENTER)
                    builder.setDuration(Toast.LENGTH_SHORT)
                    builder.setError(false)
                    builder.show()
                }
            }

            else -> throw NullPointerException()
        }
    }
}
