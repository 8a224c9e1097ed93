/*
 * Shows a customer's profile details and lets them set a new password. onCreate reads the
 * AccountIntentValues (from saved state, else the intent), binds the views and calls
 * fetchUserProfile. The profile response fills the text fields and shows or hides the
 * delivery-area and pickup sections. The confirm button runs validatePasswords and then
 * updatePassword; on success it shows the server message and restarts at LoginActivity. Every
 * request carries a string tag ("getUserProfile" or "updPass") that both ApiCallback methods
 * branch on, and the same strings are passed as dialog data so onPositive and onNegative can retry
 * or close.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.payment.parcel.AccountIntentValues
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

/**
 * Acts as the dialog button listener for its own alerts and as the callback for its own API
 * requests, so every result and button press comes back into this class.
 */
class VerifyProfileDetailsActivity : AppCompatActivity(),
    AlertDialogHelper.ButtonListener,
    ApiRequestTask.ApiCallback {

    /**
     * All lateinit views are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var constVerifyYourDetailsParent                                   :   ConstraintLayout
    lateinit var ivBack                                                         :   ImageView
    lateinit var tvActivityTitle                                                :   TextView
    lateinit var etNameValue                                                    :   EditText
    lateinit var etDeliveryAreaValue                                            :   EditText
    lateinit var etAddressLine1Value                                            :   EditText
    lateinit var etAddressLine2Value                                            :   EditText
    lateinit var etPickupLocation1Value                                         :   EditText
    lateinit var etPickupLocation2Value                                         :   EditText
    lateinit var etAddressLine3Value                                            :   EditText
    lateinit var etPasswordValue                                                :   EditText
    lateinit var etConfirmPasswordValue                                         :   EditText
    lateinit var tvConfirmButton                                                :   TextView
    lateinit var containerProgressBar                                           :   FrameLayout

    /**
     * Fades containerProgressBar in before each request and out at the start of each callback.
     */
    lateinit var animUtil                                                       :   VisibilityAnimator
    /**
     * These two sections are shown or hidden only in onRequestSuccess, based on the profile's
     * column 8 value.
     */
    lateinit var linDeliveryAreaParent                                          :   LinearLayout
    lateinit var linPickupLocationParent                                        :   LinearLayout

    /**
     * The default instance is replaced in onCreate; its customerId is sent in both requests and it
     * is written to and read from the "intentValues" bundle key.
     */
    var intentValues                                                            :   AccountIntentValues   =   AccountIntentValues()

    /**
     * Starts the profile request. The result comes back to onRequestSuccess or onRequestFailure
     * with tag "getUserProfile", and onPositive calls this again when a retry is chosen.
     */
    fun fetchUserProfile() {
        // Shows the progress overlay at 0.4 alpha. Both onRequestSuccess and onRequestFailure hide it again.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val requestParams = RequestParams()
        requestParams.url = MyApplication.liveUrl + "p_user_profile.php"
        requestParams.keys = ApiConstants.PROFILE_KEYS
        // Values pair with PROFILE_KEYS by position, so their order must follow that array. A
        // length mismatch throws below before any request starts.
        requestParams.values = arrayOf(intentValues.customerId,
            getString(R.string.datakey))
        // Both callbacks and onPositive compare against this exact string, so renaming it in one
        // place breaks the routing.
        requestParams.tag = "getUserProfile"
        if (requestParams.url == null) throw IllegalStateException("Url must be non-null")
        val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = requestParams.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
        // Passes this as the callback and keeps no reference to the task.
        ApiRequestTask(this, requestParams, null)
    }

    /**
     * super is not called, so pressing back only opens a confirm dialog; the activity closes when
     * onPositive receives the "onBackPressed" data set below.
     */
    override fun onBackPressed() {
        val builder = AlertDialogHelper.Builder()
        builder.context = this
        builder.details = AlertDetails()
        builder.setMessage(getString(R.string.password_reset_discard_message))
        builder.setCancelable(true)
        builder.setPositiveText(getString(R.string.confirm_caps))
        builder.setNegativeText(getString(R.string.cancel))
        builder.setListener(this)
        builder.setPositiveData("onBackPressed")
        builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar setup runs before super.onCreate: the bar is drawn with the green colour, and
        // on API 23+ the light-status-bar flag is cleared so the icons are drawn light.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this.applicationContext, R.color.green_gradient_top)
        val flags = window.decorView.systemUiVisibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verify_your_details)

        // Saved state takes priority over the intent so a recreated activity keeps its values; if
        // neither has "intentValues", the !! on the next line throws.
        val parcelable: Parcelable? = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("intentValues")
        } else {
            intent.getParcelableExtra("intentValues")
        }
        intentValues = parcelable!! as AccountIntentValues

        constVerifyYourDetailsParent            =   findViewById(R.id.const_verify_your_details_parent)
        val toolbar                             =   findViewById<View>(R.id.toolbar)
        // The back arrow and title are looked up inside the toolbar view rather than from the
        // activity root.
        ivBack                                  =   toolbar.findViewById(R.id.iv_back)
        tvActivityTitle                         =   toolbar.findViewById(R.id.tv_activity_title)
        etNameValue                             =   findViewById(R.id.et_name_value)
        etDeliveryAreaValue                     =   findViewById(R.id.et_delivery_area_value)
        etAddressLine1Value                     =   findViewById(R.id.et_address_line_1_value)
        etAddressLine2Value                     =   findViewById(R.id.et_address_line_2_value)
        etPickupLocation1Value                  =   findViewById(R.id.et_pickup_location_1_value)
        etPickupLocation2Value                  =   findViewById(R.id.et_pickup_location_2_value)
        etAddressLine3Value                     =   findViewById(R.id.et_address_line_3_value)
        etPasswordValue                         =   findViewById(R.id.et_password_value)
        etConfirmPasswordValue                  =   findViewById(R.id.et_confirm_password_value)
        tvConfirmButton                         =   findViewById(R.id.tv_confirm_button)
        containerProgressBar                    =   findViewById(R.id.container_progress_bar)

        animUtil                                =   VisibilityAnimator(this)
        linDeliveryAreaParent                   =   findViewById(R.id.lin_delivery_area_parent)
        linPickupLocationParent                 =   findViewById(R.id.lin_pickup_location_parent)

        // The toolbar back arrow closes straight away, with no discard dialog, unlike the system
        // back button.
        ivBack.setOnClickListener { finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right) }
        // validatePasswords returns the sentinel "allOK" when the fields are valid; any other
        // string is shown as an error toast and no request is sent.
        tvConfirmButton.setOnClickListener {
            val errorMessage = validatePasswords(this)
            if (errorMessage == "allOK") {
                updatePassword()
            } else showToast(true, errorMessage)
        }
        tvActivityTitle.text                    =   getString(R.string.verify_your_details)
        KeyboardDismisser(this, constVerifyYourDetailsParent)
        // Called last because it uses animUtil and containerProgressBar, which must already be
        // assigned.
        fetchUserProfile()
    }

    /**
     * For either request tag, the activity closes with the same slide-right transition used by the
     * back arrow.
     */
    override fun onNegative(requestCode: Any?, additionalData: Any?) {
        if (requestCode == "getUserProfile") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (requestCode == "updPass") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
    }

    /**
     * Branches on requestCode: "onBackPressed" closes the activity and "getUserProfile" fetches
     * again. "updPass" resends only when additionalData equals the retry string; the cast throws
     * if that data is null or not a String.
     */
    override fun onPositive(requestCode: Any?, additionalData: Any?) {
        if (requestCode == "onBackPressed") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (requestCode == "updPass") {
            if ((additionalData as String) == getString(R.string.retry))
                updatePassword()
        }
        if (requestCode == "getUserProfile")
            fetchUserProfile()
    }

    /**
     * Reassigns the same value onCreate already read from savedInstanceState; this method runs
     * later, after onStart.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        intentValues        =   savedInstanceState.getParcelable<Parcelable>("intentValues")!! as AccountIntentValues
    }

    /**
     * The key must match the "intentValues" key read in onCreate and onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intentValues", intentValues)
    }

    /**
     * Shows a short, centred toast through ToastBuilder; isError is passed on to setError, and the
     * confirm button calls this with true for validation messages.
     */
    private fun showToast(isError: Boolean, message: String) {
        val builder = ToastBuilder()
        builder.context = this
        builder.details = ToastDetails()
        builder.setGravity(Gravity.CENTER)
        builder.setDuration(Toast.LENGTH_SHORT)
        builder.setText(message)
        builder.setError(isError)
        builder.show()
    }

    override fun onRequestFailure(
        message: String?,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any?,
        additionalData: Any?,
        jsonTag: String?
    ) {
        // The overlay is hidden before the tag check, so it also disappears for tags that neither
        // branch handles.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        // The failure message is shown in a dialog that cannot be cancelled, so the user has to
        // choose try again or discard. Its positive data "updPass" and negative data (the retry
        // string) are what onPositive checks before resending.
        if (tag == "updPass") {
            val builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("updPass")
            builder.setNegativeData(getString(R.string.retry))
            builder.setListener(this)
            builder.build()
        }
        // Same dialog for a failed profile fetch, but without negative data; onPositive refetches
        // on "getUserProfile", and onNegative closes the screen for that tag.
        if (tag == "getUserProfile") {
            val builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("getUserProfile")
            builder.setListener(this)
            builder.build()
        }
    }

    /**
     * Sends the trimmed new password with the customer id. The result is routed by the "updPass"
     * tag to the callbacks, and onPositive calls this again on retry.
     */
    fun updatePassword() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val requestParams = RequestParams()
        requestParams.url = MyApplication.liveUrl + "p_user_updpass.php"
        requestParams.keys = ApiConstants.UPDATE_PASSWORD_KEYS
        // The order must match UPDATE_PASSWORD_KEYS, since values pair with keys by position; a
        // length mismatch throws before any request starts.
        requestParams.values = arrayOf(
            intentValues.customerId,
            etPasswordValue.text.toString().trim(),
            getString(R.string.datakey))
        requestParams.tag = "updPass"
        if (requestParams.url == null) throw IllegalStateException("Url must be non-null")
        val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = requestParams.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
        ApiRequestTask(this, requestParams, null)
    }

    companion object {
        /** Returns "allOK" when both password fields are valid, otherwise the message to show. */
        @JvmStatic
        fun validatePasswords(activity: VerifyProfileDetailsActivity): String {
            // Checks run in order and the first failure wins. For example, "   " in the password
            // field passes the isEmpty check, but trims to length 0 and gets the 4-character
            // message.
            var errorMessage = "allOK"
            if (activity.etPasswordValue.text.isEmpty()) {
                errorMessage = "Please enter password"
            } else if (activity.etPasswordValue.text.toString().trim().length < 4) {
                errorMessage = "Password must be at least 4 digits"
            } else if (activity.etConfirmPasswordValue.text.isEmpty()) {
                errorMessage = "Please enter confirm password"
            } else if (activity.etConfirmPasswordValue.text.toString().trim().length < 4) {
                errorMessage = "Confirm Password must be at least 4 digits"
            } else if (activity.etConfirmPasswordValue.text.toString().trim() != activity.etPasswordValue.text.toString().trim()) {
                errorMessage = "Passwords do not match. Please try again."
            }
            return errorMessage
        }
    }

    override fun onRequestSuccess(
        response: String?,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any?,
        additionalData: Any?,
        jsonTag: String?
    ) {
        // As in onRequestFailure, the overlay is hidden for every tag before branching.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        if (tag == "updPass") {
            // response is forced with !!, so a null body throws. A body containing "NoData"
            // anywhere is treated as no result.
            if (response?.contains("NoData")!!) {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setCancelable(false)
                builder.setMessage(getString(R.string.volley_technical_failure_message))
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setListener(this)
                builder.setNegativeData(getString(R.string.retry))
                builder.setPositiveData("updPass")
                builder.build()
            } else {
                // Row 0, column 2 is parsed as an Int and any value above zero counts as success:
                // "1" leads to the login screen, while "0" shows column 1's text in a retry
                // dialog. A non-numeric value makes toInt throw.
                val resultValues = ApiRequestTask.parse(response, ApiConstants.PASSWORD_RESULT_KEYS, "result")
                if (resultValues[0][2].toInt() > 0) {
                    val toastBuilder = ToastBuilder()
                    toastBuilder.context = this
                    toastBuilder.details = ToastDetails()
                    toastBuilder.setGravity(Gravity.CENTER)
                    toastBuilder.setDuration(Toast.LENGTH_SHORT)
                    toastBuilder.setText(resultValues[0][1])
                    toastBuilder.setError(false)
                    toastBuilder.show()
                    // finishAffinity closes this activity and the ones below it in its task, so
                    // back from LoginActivity does not return here.
                    startActivity(Intent(this@VerifyProfileDetailsActivity, LoginActivity::class.java))
                    finishAffinity()
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                } else {
                    val builder = AlertDialogHelper.Builder()
                    builder.context = this
                    builder.details = AlertDetails()
                    builder.setMessage(resultValues[0][1])
                    builder.setCancelable(false)
                    builder.setPositiveText(getString(R.string.try_again))
                    builder.setNegativeText(getString(R.string.discard))
                    builder.setListener(this)
                    builder.setNegativeData(getString(R.string.retry))
                    builder.setPositiveData("updPass")
                    builder.build()
                }
            }
        }

        if (tag == "getUserProfile") {
            // A body containing "NoData" is treated as no profile and shows a retry dialog; as
            // with updPass, a null response throws at the !!.
            if (response?.contains("NoData")!!) {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.account_retrieval_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setPositiveData("getUserProfile")
                builder.setListener(this)
                builder.build()
            } else {
                val resultValues = ApiRequestTask.parse(response, ApiConstants.PROFILE_RESULT, "result")
                etNameValue.setText(resultValues[0][1])
                etAddressLine1Value.setText(resultValues[0][2])
                etAddressLine2Value.setText(resultValues[0][3])
                etDeliveryAreaValue.setText(resultValues[0][4])
                etPickupLocation1Value.setText(resultValues[0][5])
                etPickupLocation2Value.setText(resultValues[0][6])
                etAddressLine3Value.setText(resultValues[0][12])
                // "B" shows both sections, "P" shows only pickup and "D" shows only delivery area;
                // any other value leaves both sections as the layout set them.
                if (resultValues[0][8] == "B") {
                    linDeliveryAreaParent.visibility = View.VISIBLE
                    linPickupLocationParent.visibility = View.VISIBLE
                } else if (resultValues[0][8] == "P") {
                    linDeliveryAreaParent.visibility = View.GONE
                    linPickupLocationParent.visibility = View.VISIBLE
                } else if (resultValues[0][8] == "D") {
                    linDeliveryAreaParent.visibility = View.VISIBLE
                    linPickupLocationParent.visibility = View.GONE
                }
            }
        }
    }
}
