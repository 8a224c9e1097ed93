package com.dorrarix.jmart2go.viewcontroller

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.payment.parcel.AccountIntentValues
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import com.dorrarix.jmart2go.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.dorrarix.jmart2go.listeners.MobileNumberClickListener

/**
 * Mobile-number entry for the "FPAccountVerify" and "linkYourAccount" flows. Server replies are
 * routed by the request tag, and a found customer moves on to OTPActivity.
 */
class MobileNumberActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, AlertDialogHelper.ButtonListener {

    lateinit var  constMobileNumberParent  : ConstraintLayout
    lateinit var  tvPageDescriptionLabel  : TextView
    lateinit var  tvMobileNumberLabel  : TextView
    lateinit var  tvStaticPhoneCode  : TextView
    lateinit var  etEnterNumberValue  : EditText
    lateinit var  tvVerificationButton  : TextView
    lateinit var  containerProgressBar  : FrameLayout
    lateinit var  tvSignInLabel  : TextView
    lateinit var  tvAlreadyLinkedLabel  : TextView
    lateinit var animUtil: VisibilityAnimator
    /**
     * This default instance exists only until onCreate replaces it from the intent or saved state.
     */
    @JvmField var intentValues = AccountIntentValues()

    companion object {
        // Customer ids at or below this value mean no matching account.
        const val NO_VALUE=0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launching intent must carry AccountIntentValues under "intentValues", or the !! below
        // throws on first creation.
        setContentView(R.layout.activity_mobile_number)

        //Getting the intent values, or the saved ones when the activity is recreated
        this.intentValues =
            if (savedInstanceState != null) savedInstanceState.getParcelable<AccountIntentValues>("intentValues")!!
            else intent.getParcelableExtra<AccountIntentValues>("intentValues")!!

        constMobileNumberParent = findViewById<View>(R.id.const_mobile_number_parent) as ConstraintLayout
        tvPageDescriptionLabel = findViewById<View>(R.id.tv_page_description_label) as TextView
        tvMobileNumberLabel = findViewById<View>(R.id.tv_field_description_label) as TextView
        tvStaticPhoneCode = findViewById<View>(R.id.tv_static_phone_code) as TextView
        etEnterNumberValue = findViewById<View>(R.id.et_enter_number_value) as EditText
        tvVerificationButton = findViewById<View>(R.id.tv_verification_button) as TextView
        animUtil = VisibilityAnimator(this)
        containerProgressBar = findViewById<View>(R.id.container_progress_bar) as FrameLayout
        val linAlreadyLinkedSection = findViewById<View>(R.id.lin_already_linked_section) as LinearLayout
        tvSignInLabel = findViewById<View>(R.id.tv_sign_in_label) as TextView
        tvAlreadyLinkedLabel = findViewById<View>(R.id.tv_already_linked_label) as TextView

        // Only these two flow strings change the labels. Any other flow keeps the layout's default
        // texts.
        if (intentValues.flowType.equals("FPAccountVerify")) {
            tvPageDescriptionLabel.text = getString(R.string.reset_password)
            tvVerificationButton.text = getString(R.string.continue_caps)
            tvMobileNumberLabel.text = getString(R.string.enter_your_mobile_number)
            tvAlreadyLinkedLabel.text = getString(R.string.remember_credentials)
        }

        if (intentValues.flowType.equals("linkYourAccount")) {
            tvPageDescriptionLabel.text = getString(R.string.sign_up)
            tvVerificationButton.text = getString(R.string.continue_caps)
            tvMobileNumberLabel.text = getString(R.string.enter_your_mobile_number)
            tvAlreadyLinkedLabel.text = getString(R.string.already_linked)
        }

        tvVerificationButton.setOnClickListener {
            // "allOK" is the sentinel for valid input. Any other returned string is the error
            // message shown; valid input sends the request of the flow.
            val message = validateMobileNumber(this)
            if (message != "allOK"){
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                val details = AlertDetails()
                builder.details = details
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.ok))
                builder.build()
            } else MobileNumberClickListener(0, this).onClick(it)
        }

        tvSignInLabel.setOnClickListener {
            finish()
        }

        //when screen touched outside the edit text, Keyboard will dismiss automatically
        KeyboardDismisser(this, constMobileNumberParent)
    }

    /*
* Method to validate the user inputs
* */
    fun validateMobileNumber(activityContext: MobileNumberActivity): String {
        // Must stay equal to the "allOK" compared in the click listener.
        var message="allOK"

        val mobileNumber = activityContext.etEnterNumberValue.text
        // isEmpty checks the untrimmed text, so spaces alone pass here and then fail the length
        // check as invalid.
        if (mobileNumber.isEmpty())
            message = "Please enter mobile number"
        else if(mobileNumber.toString().trim().length != 9)
            message = "Please enter valid mobile number"

        return message
    }

    /*
* Implemented method for api call back
* */
    override fun onRequestSuccess(response: String?, inputNameArr : Array<String>?, inputValuesArr: Array<String>?, tag : Any?, data: Any?, jsonTag : String?) {
        // The progress overlay is hidden before any branching, so it clears even for tags matched
        // by neither block.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        if (tag == "FPAccountVerify") {
            // response carries the raw response body here. A body containing "NoData"
            // (case-sensitive) is shown as a technical failure instead of being parsed. A null
            // body throws at the !!.
            if (response!!.contains("NoData", false)) {
                val details = AlertDetails()
                details.isCancelable = false
                details.message = getString(R.string.volley_technical_failure_message)
                details.positiveText = getString(R.string.ok)

                //Validate the alert dialog details before performing the alert dialog
                if (details.title == null && details.message == null)
                    throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                if (details.positiveText == null)
                    throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")

                AlertDialogHelper(this, details, null)
            }
            else {
                // Row 0 of the parsed result is read by column: 1 is the message, 2 is the
                // customer id and 3 is a contact number. A non-numeric id makes toInt throw
                // NumberFormatException.
                val responseArray =
                    ApiRequestTask.parse(response, ApiConstants.FP_ACCOUNT_VERIFY_KEYS, "result")
                // An id above NO_VALUE means an account was found, for example "1523" opens OTP.
                // "0" or a negative id shows the server message instead.
                if(responseArray[0][2].toInt() > NO_VALUE){
                    val nextValues = AccountIntentValues()
                    // The forgot-password path hands OTPActivity the flow "VerifyFPCustomer",
                    // while the link path keeps "linkYourAccount", so each OTP step can tell them
                    // apart.
                    nextValues.flowType = "VerifyFPCustomer"
                    nextValues.customerId = responseArray[0][2]
                    // The number and the phone code are passed separately, both trimmed, and are
                    // never joined.
                    nextValues.mobileNumber = getEnteredNumber()
                    nextValues.phoneCode = getPhoneCode()

                    //Starting activity using the above values
                    val intent = Intent(this@MobileNumberActivity, OTPActivity::class.java)
                    intent.putExtra("intentValues", nextValues)
                    startActivity(intent)
                    // Slides left going forward, the mirror of the right slide in onBackPressed.
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                }
                else {
                    // A non-empty contact number adds a Call button. Its negative data holds the
                    // call label and the number, which onNegative matches before dialing.
                    if (responseArray[0][3].length > 0){
                        val builder = AlertDialogHelper.Builder()
                        builder.context = this
                        val details = AlertDetails()
                        builder.details = details
                        builder.setMessage(responseArray[0][1])
                        builder.setCancelable(false)
                        builder.setPositiveText(getString(R.string.ok))
                        builder.setNegativeText(getString(R.string.call_caps))
                        builder.setNegativeData(arrayOf(getString(R.string.call_caps),responseArray[0][3]))
                        builder.setListener(this)
                        // onPositive acts only on 114, so this tag makes OK do nothing beyond what
                        // the dialog itself does.
                        builder.setPositiveData("FPAccountVerify")
                        builder.build()
                    }
                    else {
                        val details = AlertDetails()
                        details.message = responseArray[0][1]
                        details.isCancelable = false
                        details.positiveText = getString(R.string.ok)

                        //Validate the alert dialog details before performing the alert dialog
                        if (details.title == null && details.message == null)
                            throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                        if (details.positiveText == null)
                            throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")

                        AlertDialogHelper(this, details, null)
                    }
                }
            }
        }

        if (tag == "linkYourAccount") {
            if (response!!.contains("NoData", false)) {
                val details = AlertDetails()
                details.isCancelable = false
                details.message = getString(R.string.volley_technical_failure_message)
                details.positiveText = getString(R.string.ok)

                //Validate the alert dialog details before performing the alert dialog
                if (details.title == null && details.message == null)
                    throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                if (details.positiveText == null)
                    throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")

                AlertDialogHelper(this, details, null)
            }
            else {
                //Parsing the response
                val responseArray =
                    ApiRequestTask.parse(response, ApiConstants.LINK_YOUR_ACCOUNT_KEYS, "result")
                // Same rule as the forgot-password path: an id above NO_VALUE continues to OTP.
                if(responseArray[0][2].toInt() > NO_VALUE){
                    val nextValues = AccountIntentValues()
                    nextValues.flowType = "linkYourAccount"
                    nextValues.customerId = responseArray[0][2]
                    nextValues.mobileNumber = getEnteredNumber()
                    nextValues.phoneCode = getPhoneCode()

                    //Starting activity using the above values
                    val intent = Intent(this@MobileNumberActivity, OTPActivity::class.java)
                    intent.putExtra("intentValues", nextValues)
                    startActivity(intent)
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                }
                else {
                    val details = AlertDetails()
                    details.message = responseArray[0][1]
                    details.isCancelable = false
                    details.positiveText = getString(R.string.ok)

                    //Validate the alert dialog details before performing the alert dialog
                    if (details.title == null && details.message == null)
                        throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                    if (details.positiveText == null)
                        throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")

                    AlertDialogHelper(this, details, null)
                }
            }
        }
    }

    /*
* Implemented method for api call back - In case of error
* */
    override fun onRequestFailure(message: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, data: Any?, jsonTag: String?) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)

        val details = AlertDetails()
        details.isCancelable = false
        details.message = message
        details.positiveText = getString(R.string.ok)

        //Validate the alert dialog details before performing the alert dialog
        if (details.title == null && details.message == null)
            throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
        if (details.positiveText == null)
            throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")

        AlertDialogHelper(this, details, null)
    }

    /**
     * Called when the positive button is clicked
     *
     * @param positiveRequestCode- positive button code for understanding the sender
     * @param data                 - positive button related data
     */
    override fun onPositive(positiveRequestCode: Any?, data: Any?) {
        // 114 is set only on the permanently-denied call dialog, and its OK opens this app's
        // settings page.
        if (positiveRequestCode == 114) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, 116)
        }
    }

    /**
     * Called when the Negative button is clicked
     *
     * @param negativeRequestCode- negative button code for understanding the sender
     * @param data                 - negative button related data
     */
    override fun onNegative(negativeRequestCode: Any?, data: Any?) {
        // The call dialogs pass an array of the call label and then the number as a String;
        // others (the 114 settings dialog) pass none.
        val negativeData = data as? Array<*> ?: arrayOf<Any>()

        //Making call if user selects
        if (negativeRequestCode == "linkYourAccount") {
            if (negativeData[0] == getString(R.string.call_caps)) {
                requestCallPermission(negativeData[1] as String)
            }
        }
        if (negativeRequestCode == "FPAccountVerify") {
            if (negativeData[0] == getString(R.string.call_caps)) {
                requestCallPermission(negativeData[1] as String)
            }
        }
    }

    /**
     * A grant places the call. A permanent denial shows a dialog tagged 114 that leads to
     * settings. A denial that is not permanent shows nothing.
     */
    fun requestCallPermission(callingNumber: String?) {
        Dexter.withContext(this@MobileNumberActivity)
            .withPermission(Manifest.permission.CALL_PHONE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // ACTION_CALL throws SecurityException without CALL_PHONE, so the grant is
                    // checked again here before the call is placed.
                    if (ContextCompat.checkSelfPermission(this@MobileNumberActivity, Manifest.permission.CALL_PHONE) === PackageManager.PERMISSION_GRANTED) {
                        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$callingNumber")))
                    }
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    if (response!!.isPermanentlyDenied) {
                        val builder = AlertDialogHelper.Builder()
                        //Set the context to which this dialog should work
                        builder.with(this@MobileNumberActivity)
                        builder.setTitle("Permission Denied") //This will add title for the alert dialog
                        builder.setMessage(
                            resources.getString(R.string.app_name)
                                    + " needs the call permission to continue. You can grant them in app settings."
                        ) //This will add message for the alert dialog
                        builder.setPositiveText(getString(R.string.go_to_settings_caps)) //This will add positive button text for the alert dialog
                        builder.setNegativeText(getString(R.string.discard)) //This will add Negative button text for the alert dialog
                        builder.setCancelable(false)
                        builder.setListener(this@MobileNumberActivity) //Set the listener context
                        builder.setPositiveData(114) //Based on this data you can understand from which method this alert is called
                        builder.build() //Finally call build to perform the alert dialog
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // The request continues without any explanation, so the system prompt just
                    // appears again.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Trimmed so stray spaces never reach the next screen.
     */
    fun getEnteredNumber(): String{
        return etEnterNumberValue.text.toString().trim()
    }

    fun getPhoneCode(): String{
        return tvStaticPhoneCode.text.toString().trim()
    }

    /**
     * Method performs custom back button press functionality to finish the activity as well as animating it
     */
    override fun onBackPressed() {
        // finish comes first so the right-slide transition applies to this exit.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // The same key written in onSaveInstanceState. It is always present after a save, so the
        // !! holds.
        this.intentValues = savedInstanceState.getParcelable<AccountIntentValues>("intentValues")!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The key must match the one read in onCreate and onRestoreInstanceState.
        outState.putParcelable("intentValues", intentValues)
    }
}
