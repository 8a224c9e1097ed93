/*
 * Login screen that checks the mobile number and password, posts them to the login endpoint and
 * acts on the first result row. sendLoginRequest shows a progress overlay and starts an
 * ApiRequestTask tagged "login"; both callbacks hide the overlay and answer only that tag. A
 * positive customer id with status "P" offers to link the account, status "Y" stores the session
 * and opens HomeActivity, and any other id shows the server's message, with a call option when a
 * phone number is returned. The dialogs carry a tag and a data array that onPositive and
 * onNegative match against string resources to retry, call, open the OTP flow or open app
 * settings.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.listeners.CallPermissionListener
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import com.dorrarix.jmart2go.session.SessionManager
import app.payment.parcel.AccountIntentValues
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.karumi.dexter.Dexter
import com.dorrarix.jmart2go.listeners.LoginClickListener

class LoginActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, AlertDialogHelper.ButtonListener {

    // Constants

    companion object {
        /**
         * The number of characters required in the trimmed mobile number, not counting the
         * separate phone code label.
         */
        const val initialMobileLength = 9

        /**
         * Returns the literal "allOK" or the message for the first failed check, in this order:
         * mobile empty, mobile length, password empty. It reads the activity's lateinit fields, so
         * it only works after onCreate. The empty check uses the raw text but the length check
         * trims it: nine spaces pass the first check and then fail with the "registered" message,
         * while " 123456789 " passes.
         */
        @JvmStatic fun validateInput(activity: LoginActivity): String {
            var allOK = "allOK"

            val mobileNumberFilled = activity.etMobileNumber.text.length
            if (mobileNumberFilled == 0) {
                allOK = "Please enter mobile number"
                return allOK
            }

            val mobileNumberLength = activity.etMobileNumber.text.toString().trim().length
            if (mobileNumberLength != initialMobileLength) {
                allOK = "Please enter registered mobile number"
                return allOK
            }

            val passwordFilled = activity.etPassword.text.length
            if (passwordFilled == 0) {
                allOK = "Please enter password"
                return allOK
            }

            return allOK
        }
    }

    // Variables
    lateinit var tvLogInButton: TextView
    lateinit var tvResetPasswordLabel: TextView
    lateinit var tvLinkYourAccountLabel: TextView
    lateinit var etMobileNumber: EditText
    lateinit var etPassword: EditText
    lateinit var constLoginParent: ConstraintLayout
    lateinit var tvStaticPhoneCode: TextView
    lateinit var containerProgressBar: FrameLayout
    lateinit var animUtil: VisibilityAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Initialize Views
        tvLogInButton = findViewById(R.id.tv_login_button)
        tvResetPasswordLabel = findViewById(R.id.tv_reset_password_label)
        tvLinkYourAccountLabel = findViewById(R.id.tv_link_your_account_label)
        etMobileNumber = findViewById(R.id.et_mobile_number)
        etPassword = findViewById(R.id.et_password)
        constLoginParent = findViewById(R.id.const_loginParent)
        tvStaticPhoneCode = findViewById(R.id.tv_static_phone_code)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)

        // All three labels share LoginClickListener and are told apart by the first argument, 0, 1
        // or 2.
        tvLogInButton.setOnClickListener(LoginClickListener(0, this))
        tvLinkYourAccountLabel.setOnClickListener(LoginClickListener(1, this))
        tvResetPasswordLabel.setOnClickListener(LoginClickListener(2, this))

        KeyboardDismisser(this, constLoginParent)
    }

    fun sendLoginRequest() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_login.php"
        params.keys = ApiConstants.loginKeys
        // Values are matched to ApiConstants.loginKeys by position: trimmed mobile, trimmed
        // password, then the datakey resource.
        params.values = arrayOf(mobileNumberText(), etPassword.text.toString().trim(), getString(R.string.datakey))
        params.tag = "login"

        // Validate the request before sending it
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val requestValues = params.values ?: throw IllegalStateException("Values must be non-null")
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }

        // The result arrives through onRequestSuccess or onRequestFailure with tag "login", which
        // is the only tag those callbacks act on.
        ApiRequestTask(this, params, null)
    }

    override fun onRequestSuccess(response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, data: Any?, extra: String?) {
        // The overlay is hidden before anything else, so it also disappears for responses that
        // lead to no dialog.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        if (tag == "login") {
            // Any body containing "NoData" is treated as a technical failure and gets the same Try
            // again dialog as a failed request, without being parsed.
            if (response!!.contains("NoData")) {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.volley_technical_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setPositiveData("login")
                builder.setNegativeData(arrayOf(getString(R.string.retry)))
                builder.setListener(this)
                builder.build()
            } else {
                // Columns are read by position in row 0, in the order set by loginResultKeys: 0
                // customer id, 1 name, 2 status, 4 message, 5 phone number. A non-numeric id makes
                // toInt throw.
                val parsedResult = ApiRequestTask.parse(response, ApiConstants.loginResultKeys, "result")
                val customerId = parsedResult[0][0]
                // With a positive id, status "P" opens the link dialog and "Y" logs in; any other
                // status does nothing beyond hiding the overlay.
                if (customerId.toInt() > 0) {
                    if (parsedResult[0][2] == "P") {
                        val builder = AlertDialogHelper.Builder()
                        builder.context = this
                        builder.details = AlertDetails()
                        builder.setMessage(parsedResult[0][4])
                        builder.setPositiveText(getString(R.string.ok))
                        builder.setNegativeText(getString(R.string.cancel))
                        builder.setPositiveData("linkYourAccount")
                        builder.setListener(this)
                        // Index 1 carries the customer id, which the linkYourAccount branch of
                        // onPositive reads as tempData[1].
                        builder.setNegativeData(arrayOf(getString(R.string.proceed), parsedResult[0][0]))
                        builder.setCancelable(true)
                        builder.build()
                    }
                    if (parsedResult[0][2] == "Y") {
                        val sessionId = parsedResult[0][0]
                        val sessionName = parsedResult[0][1]
                        val sessionStatus = parsedResult[0][2]

                        // All four keys are written in one editor. apply() updates the in-memory
                        // preferences at once, so refreshSession just after it reads the new
                        // values.
                        with(SessionManager.loginPrefs.edit()) {
                            putString("customer_id", sessionId)
                            putString("customer_name", sessionName)
                            putString("customer_status", sessionStatus)
                            putString("logged_in", "Y")
                            apply()
                        }
                        SessionManager.refreshSession()

                        val intent = Intent(this, HomeActivity::class.java)
                        startActivity(intent)
                        // finish removes the login screen from the back stack, so Back from
                        // HomeActivity does not return here.
                        finish()
                    }
                } else {
                    // An id of zero or less shows the server message. If column 5 holds a number,
                    // a Call button is added.
                    if (parsedResult[0][5].isNotEmpty()) {
                        val builder = AlertDialogHelper.Builder()
                        builder.context = this
                        builder.details = AlertDetails()
                        builder.setMessage(parsedResult[0][4])
                        builder.setCancelable(false)
                        builder.setPositiveText(getString(R.string.ok))
                        builder.setNegativeText(getString(R.string.call_caps))
                        // Spaces are removed from the number, so " 800 123 4567" becomes
                        // "8001234567"; onNegative reads it from index 1.
                        builder.setNegativeData(arrayOf(getString(R.string.call_caps), parsedResult[0][5].trim().replace(" ", "")))
                        builder.setListener(this)
                        builder.setPositiveData("login")
                        builder.build()
                    } else {
                        val builder = AlertDialogHelper.Builder()
                        builder.context = this
                        builder.details = AlertDetails()
                        builder.setMessage(parsedResult[0][4])
                        builder.setPositiveText(getString(R.string.ok))
                        builder.setPositiveData("login")
                        builder.setListener(this)
                        builder.setNegativeData(arrayOf(getString(R.string.proceed)))
                        builder.setCancelable(true)
                        builder.build()
                    }
                }
            }
        }
    }

    /**
     * A failed request gives the same retryable dialog as a "NoData" response, but shows the
     * failure message.
     */
    override fun onRequestFailure(message: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, data: Any?, extra: String?) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        if (tag == "login") {
            val builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("login")
            builder.setNegativeData(arrayOf(getString(R.string.retry)))
            builder.setListener(this)
            builder.build()
        }
    }

    /**
     * Only the call dialog acts here. It expects data of [call label, number] and asks Dexter for
     * CALL_PHONE, with CallPermissionListener receiving the number.
     */
    override fun onNegative(tag: Any?, data: Any?) {
        val tempData = data as? Array<*> ?: arrayOf<Any>()

        if (tag == "login") {
            if (tempData[0] == getString(R.string.call_caps)) {
                val mobile = tempData[1] as String
                Dexter.withContext(this)
                        .withPermission(android.Manifest.permission.CALL_PHONE)
                        .withListener(CallPermissionListener(this, mobile))
                        .check()
            }
        }
    }

    /**
     * The three tag checks are independent ifs, so each dialog matches at most one of them.
     */
    override fun onPositive(tag: Any?, data: Any?) {
        val tempData = data as? Array<*> ?: arrayOf<Any>()
        if (tag == "login") {
            if (tempData[0] == getString(R.string.retry)) {
                sendLoginRequest()
            }
        }

        // Sends the signup check with ApiConstants.signupKeys, which must match the two values
        // (mobile, datakey) in length.
        if (tag == "linkYourAccount") {
            if (tempData[0] == getString(R.string.proceed)) {
                // Check if mobile number is registered
                val params = RequestParams()
                params.url = MyApplication.liveUrl + "p_user_SignupCheck.php"
                params.keys = ApiConstants.signupKeys
                val values = arrayOf(mobileNumberText(), getString(R.string.datakey))
                params.values = values
                params.tag = "linkYourAccount"

                // Validate the request before sending it
                if (params.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val requestKeys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                if (requestKeys.size != values.size) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }

                // The OTP screen opens right after the request is started, not from its callback.
                // onRequestSuccess ignores this tag apart from hiding the overlay.
                ApiRequestTask(this, params, null)

                // Open OTP Page
                val customerId = tempData[1]

                val iValues = AccountIntentValues()
                iValues.flowType = "linkYourAccount"
                iValues.customerId = customerId.toString()
                iValues.mobileNumber = mobileNumberText()
                iValues.phoneCode = tvStaticPhoneCode.text.toString().trim()
                val intent = Intent(this, OTPActivity::class.java)
                intent.putExtra("intentValues", iValues)
                startActivity(intent)
                this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        // No dialog built in this class uses tag 114. When one does, its positive button opens
        // this app's system details page.
        if (tag == 114) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", this.packageName, null)
            startActivityForResult(intent, 116)
        }

    }

    /**
     * Login, the signup check and the OTP intent all use this trimmed text, so they send the same
     * number that validateInput measured.
     */
    fun mobileNumberText(): String {
        return etMobileNumber.text.toString().trim()
    }
}
