/*
 * Runs the screen where the user types a four-box one-time code and sends it for checking on
 * either the sign-up path or the forgot-password path. The AccountIntentValues arrive with the
 * launching intent or from saved state, and they supply the mobile number or the customer id that
 * goes with the code. The verify and resend labels hand off to OtpClickListener.
 * requestVerifySignUp and requestVerifyFpCustomer build a RequestParams and pass it to
 * ApiRequestTask. The results come back through onRequestSuccess and onRequestFailure, which
 * branch on apiType values that match the tags set on the requests. Retry and discard dialogs use
 * those same tag strings as positive data, so onPositive can resend the right request. A 30-second
 * CountDownTimer keeps the resend label disabled until it ends.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.payment.parcel.AccountIntentValues
import app.listeners.OtpBackspaceWatcher
import app.listeners.OtpFocusWatcher
import app.listeners.OtpForwardWatcher
import app.listeners.OtpNavigationWatcher
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.listeners.OtpClickListener
import java.util.concurrent.TimeUnit

/**
 * Acts as the listener for its own dialogs and as the callback for its own API requests, so every
 * button press and every network result returns to this instance.
 */
class OTPActivity : AppCompatActivity(), AlertDialogHelper.ButtonListener, ApiRequestTask.ApiCallback {

    // - - - - - - - - - - - - - - (VARIABLES) - - - - - - - - - - - - - - - - -

    @JvmField var intentValues = AccountIntentValues()

    lateinit var constOTPParent: ConstraintLayout
    lateinit var tvVerificationButton: TextView
    lateinit var tvResendOtpLabel: TextView
    lateinit var tvOtpCountDownTimerValue: TextView
    lateinit var tvDidntReceiveLabel: TextView
    lateinit var containerProgressBar: FrameLayout
    lateinit var etOtpValueOne: EditText
    lateinit var etOtpValueTwo: EditText
    lateinit var etOtpValueThree: EditText
    lateinit var etOtpValueFour: EditText
    /**
     * Stays null until startCountdown creates the first timer.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Set in initializeUiUtilities. It must exist before anything shows or hides the progress
     * overlay.
     */
    lateinit var animUtil: VisibilityAnimator

    // - - - - - - - - - - - - - - (METHODS) - - - - - - - - - - - - - - - -
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        // The cast throws if the extra is absent, since a null cannot be cast to the non-null
        // AccountIntentValues type.
        intentValues = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<Parcelable>("intentValues") as AccountIntentValues
        } else {
            intent.getParcelableExtra<Parcelable>("intentValues") as AccountIntentValues
        }

        // The order of these calls matters. The views are looked up first because the later steps,
        // KeyboardDismisser and startCountdown all touch those lateinit fields.
        initializeUiElements()
        initializeUiUtilities()
        initializeUiValues()
        initializeUiListeners()
        KeyboardDismisser(this, constOTPParent)
        startCountdown()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate and reads the same saved value again, replacing whatever onCreate
        // assigned.
        intentValues = savedInstanceState.getParcelable<Parcelable>("intentValues") as AccountIntentValues
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intentValues", intentValues)
    }

    /**
     * Does not call super, so Back never closes the screen by itself. It only asks for
     * confirmation, and the confirm button is routed through onPositive with the tag
     * "onBackPressed".
     */
    override fun onBackPressed() {
        AlertDialogHelper.Builder().apply {
            with(this@OTPActivity)
            setMessage(resources.getString(R.string.otp_verification_discard_message))
            setCancelable(true)
            setPositiveText(resources.getString(R.string.confirm_caps))
            setNegativeText(resources.getString(R.string.cancel))
            setListener(this@OTPActivity)
            setPositiveData("onBackPressed")
        }.build()
    }

    /**
     * Handles the discard button of the two retry dialogs by closing the screen. Any other tag
     * does nothing here.
     */
    override fun onNegative(tag: Any?, data: Any?) {

        if(tag == "VerifySignUp"){

            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if(tag == "VerifyFPCustomer"){

            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
    }

    /**
     * Handles the positive button by tag. "onBackPressed" closes the screen, while the two verify
     * tags send the same request again using the current contents of the boxes.
     */
    override fun onPositive(tag: Any?, data: Any?) {
        if(tag == "onBackPressed"){
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if(tag == "login"){
            val intent = Intent(this@OTPActivity, LoginActivity::class.java)
            startActivity(intent)
            // finishAffinity also finishes the activities below this one in the task, so
            // LoginActivity becomes the only screen left.
            finishAffinity()
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        }
        if(tag == "VerifySignUp"){
            requestVerifySignUp()
        }
        if(tag == "VerifyFPCustomer"){
            requestVerifyFpCustomer()
        }
    }

    override fun onRequestSuccess(
            response: String?,
            requestKeys: Array<String>?,
            requestValues: Array<String>?,
            apiType: Any?,
            data: Any?,
            jsonTag: String?
    ) {
        // The overlay is hidden before any branch runs, so it is already gone whenever a result
        // dialog or a new screen appears.
        animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0f,
                0
        )


        if(apiType == "VerifyFPCustomer"){

            // A response that contains the text "NoData" is treated as a technical failure and
            // gets a retry dialog, without being parsed.
            if(response?.contains("NoData")!!){

                AlertDialogHelper.Builder().apply {
                    with(this@OTPActivity)
                    setCancelable(false)
                    setMessage(resources.getString(R.string.volley_technical_failure_message))
                    setPositiveText(resources.getString(R.string.try_again))
                    setNegativeText(resources.getString(R.string.discard))
                    setListener(this@OTPActivity)
                    setPositiveData("VerifyFPCustomer")
                }.build()
            } else {

                // The response is parsed into rows of fields using fpCustomerResultKeys. Field 2
                // of the first row, read as an integer, decides the outcome, and field 1 holds the
                // message. For example, a field 2 of "0" shows field 1 in a retry dialog, while
                // "15" opens the reset screen.
                val results = ApiRequestTask.parse(response, ApiConstants.fpCustomerResultKeys, "result")
                if (results[0][2].toInt() > 0) {

                    val intent = Intent(this@OTPActivity, ResetPasswordActivity::class.java)
                    intent.putExtra("intentValues", intentValues)
                    startActivity(intent)
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                    // Finishing after starting the next screen means Back from the reset screen
                    // does not return to this one.
                    finish()

                } else {

                    AlertDialogHelper.Builder().apply {
                        with(this@OTPActivity)
                        setMessage(results[0][1])
                        setCancelable(false)
                        setPositiveText(resources.getString(R.string.try_again))
                        setNegativeText(resources.getString(R.string.discard))
                        setListener(this@OTPActivity)
                        setPositiveData("VerifyFPCustomer")
                    }.build()
                }
            }
        }

        if(apiType == "VerifySignUp"){

            if(response?.contains("NoData")!!){


                AlertDialogHelper.Builder().apply {
                    with(this@OTPActivity)
                    setCancelable(false)
                    setMessage(resources.getString(R.string.volley_technical_failure_message))
                    setPositiveText(resources.getString(R.string.try_again))
                    setNegativeText(resources.getString(R.string.discard))
                    setListener(this@OTPActivity)
                    setPositiveData("VerifySignUp")
                }.build()

            } else {

                val results = ApiRequestTask.parse(response, ApiConstants.signUpResultKeys, "result")
                if (results[0][2].toInt() > 0) {

                    // A fresh AccountIntentValues is built rather than forwarding the current one.
                    // Only flowType, the customerId returned by the server, and the mobileNumber
                    // are set, so every other field keeps its default.
                    val values = AccountIntentValues().apply {
                        flowType = "linkYourAccount"
                        customerId = results[0][2]
                        mobileNumber = intentValues.mobileNumber
                    }

                    val intent = Intent(this@OTPActivity, NewSignUpActivity::class.java)
                    intent.putExtra("intentValues", values)
                    startActivity(intent)
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                    // Finishing here means Back from NewSignUpActivity skips this screen.
                    finish()

                } else {

                    AlertDialogHelper.Builder().apply {
                        with(this@OTPActivity)
                        setMessage(results[0][1])
                        setCancelable(false)
                        setPositiveText(resources.getString(R.string.try_again))
                        setNegativeText(resources.getString(R.string.discard))
                        setListener(this@OTPActivity)
                        setPositiveData("VerifySignUp")
                    }.build()
                }
            }
        }
    }

    /**
     * Hides the overlay, then shows the error text in a non-cancelable dialog. Its retry button
     * sends the matching request again through onPositive.
     */
    override fun onRequestFailure(
            error: String?,
            requestKeys: Array<String>?,
            requestValues: Array<String>?,
            apiType: Any?,
            data: Any?,
            jsonTag: String?
    ) {
        animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0f,
                0
        )

        if(apiType == "VerifySignUp"){
            AlertDialogHelper.Builder().apply {
                with(this@OTPActivity)
                setCancelable(false)
                setMessage(error)
                setPositiveText(resources.getString(R.string.try_again))
                setNegativeText(resources.getString(R.string.discard))
                setListener(this@OTPActivity)
                setPositiveData("VerifySignUp")
            }.build()
        }

        if(apiType == "VerifyFPCustomer"){
            AlertDialogHelper.Builder().apply {
                with(this@OTPActivity)
                setCancelable(false)
                setMessage(error)
                setPositiveText(resources.getString(R.string.try_again))
                setNegativeText(resources.getString(R.string.discard))
                setListener(this@OTPActivity)
                setPositiveData("VerifyFPCustomer")
            }.build()
        }
    }

    // - - - - - - - - - - - - - - (METHOD) - - - - - - - - - - - - - - - - -
    companion object {

        /**
         * The flag passed to the verify button's OtpClickListener. The resend label gets the
         * literal 1 instead.
         */
        const val defaultFlag = 0

        /**
         * Returns the sentinel "allOK" when all four boxes hold text, and otherwise a message for
         * the user. It checks only for emptiness, so what the boxes contain is not examined.
         */
        @JvmStatic
        fun validateOtp(otpActivity: OTPActivity): String {

            return if (otpActivity.etOtpValueOne.text.isEmpty() ||
                    otpActivity.etOtpValueTwo.text.isEmpty() ||
                    otpActivity.etOtpValueThree.text.isEmpty() ||
                    otpActivity.etOtpValueFour.text.isEmpty()
            ) "Please enter OTP number." else "allOK"
        }

        /**
         * These static accessors hand out the four boxes of a given activity instance.
         */
        @JvmStatic fun getOtpValueOne(otpActivity: OTPActivity): EditText = otpActivity.etOtpValueOne

        @JvmStatic fun getOtpValueTwo(otpActivity: OTPActivity): EditText = otpActivity.etOtpValueTwo

        @JvmStatic fun getOtpValueThree(otpActivity: OTPActivity): EditText = otpActivity.etOtpValueThree

        @JvmStatic fun getOtpValueFour(otpActivity: OTPActivity): EditText = otpActivity.etOtpValueFour

    }


    private fun initializeUiUtilities() {
        animUtil = VisibilityAnimator(this)
    }

    private fun initializeUiElements() {
        constOTPParent = findViewById(R.id.const_otp_parent)
        val tvVerifyOtpLabel = findViewById<TextView>(R.id.tv_verify_otp_label)
        val tvOtpDescriptionLabel = findViewById<TextView>(R.id.tv_otp_description_label)
        etOtpValueOne = findViewById(R.id.et_otp_value_one)
        etOtpValueTwo = findViewById(R.id.et_otp_value_two)
        etOtpValueThree = findViewById(R.id.et_otp_value_three)
        etOtpValueFour = findViewById(R.id.et_otp_value_four)
        tvDidntReceiveLabel = findViewById(R.id.tv_didn_t_receive_label)
        tvResendOtpLabel = findViewById(R.id.tv_resend_otp_label)
        tvVerificationButton = findViewById(R.id.tv_verification_button)
        tvOtpCountDownTimerValue = findViewById(R.id.tv_otp_count_down_timer_value)
        containerProgressBar = findViewById(R.id.container_progress_bar)
    }

    /**
     * Focusing the first box means typing starts at the beginning of the code.
     */
    private fun initializeUiValues() {
        tvVerificationButton.text = resources.getString(R.string.confirm_caps)
        etOtpValueOne.requestFocus()
    }

    private fun initializeUiListeners() {
        etOtpValueOne.addTextChangedListener(OtpForwardWatcher(this))
        etOtpValueTwo.addTextChangedListener(OtpFocusWatcher(this))
        etOtpValueThree.addTextChangedListener(OtpNavigationWatcher(this))
        etOtpValueFour.addTextChangedListener(OtpBackspaceWatcher(this))
        // The verify button and the resend label share one listener class and are told apart only
        // by the flag, 0 or 1.
        tvVerificationButton.setOnClickListener(
                OtpClickListener(
                        defaultFlag,
                        this
                )
        )

        tvResendOtpLabel.setOnClickListener(
                OtpClickListener(
                        1,
                        this
                )
        )
    }

    override fun onDestroy() {
        // The timer would otherwise run on and hold this screen until it ends.
        cancelCountdown()
        super.onDestroy()
    }

    /**
     * Cancels the timer but keeps the reference, and clears the countdown text. The first time
     * startCountdown runs, the timer is still null, so nothing happens.
     */
    fun cancelCountdown(){
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            tvOtpCountDownTimerValue.text = ""
        }
    }

    /**
     * Sets whether the resend label is clickable and recolours both the resend label and the
     * "didn't receive" label to match. Enabled uses accent_orange and form_field_text, and
     * disabled uses their *_disabled colours.
     */
    fun setResendEnabled(enabled: Boolean){

        tvResendOtpLabel.isEnabled = enabled
        if (enabled) {
            tvResendOtpLabel.setTextColor(ContextCompat.getColor(this, R.color.accent_orange))
            tvDidntReceiveLabel.setTextColor(ContextCompat.getColor(this, R.color.form_field_text))
        } else {
            tvResendOtpLabel.setTextColor(ContextCompat.getColor(this, R.color.accent_orange_disabled))
            tvDidntReceiveLabel.setTextColor(ContextCompat.getColor(this, R.color.form_field_text_disabled))
        }
    }

    /**
     * Cancels any running timer before creating a new one, so a restart never leaves two timers
     * writing to the same label. The new timer lasts 30000 ms and ticks once per second.
     */
    fun startCountdown(){

        setResendEnabled(false)
        cancelCountdown()

        countDownTimer = object : CountDownTimer(30000, 1000) {

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                // Re-enables resend, then calls cancelCountdown, which clears the label text.
                setResendEnabled(true)
                cancelCountdown()
            }

            @SuppressLint("DefaultLocale", "SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Once the screen is finishing, further ticks no longer update the label.
                if (!isFinishing) {
                    // The whole minutes are subtracted from the total seconds. For example, 29500
                    // ms gives 29 s − 0 = "(29 s)". With a 30 s timer the minutes part is always
                    // 0, so the label shows the seconds left.
                    tvOtpCountDownTimerValue.text = String.format(
                            "(%02d s)",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            )
                    )
                }
            }
        }.start()
    }

    fun requestVerifySignUp() {
        // Dims the screen with the overlay at 0.4 alpha. onRequestSuccess or onRequestFailure hides
        // it again.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        // The three values must stay in the order of verifySignUpKeys: mobile number, entered
        // code, then the datakey string resource.
        val request = RequestParams()
        request.url = "${MyApplication.liveUrl}p_user_VerifySignUp.php"
        request.keys = ApiConstants.verifySignUpKeys
        request.values = arrayOf(intentValues.mobileNumber, buildOtpCode(), resources.getString(R.string.datakey))
        request.tag = "VerifySignUp"

        // Validate the request before sending it
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = request.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = request.values ?: throw IllegalStateException("Values must be non-null")
        // If a key or value is added on only one side, this throws before the request is sent.
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }

        // The task receives this activity as its callback and is not stored, so its result can
        // only arrive through onRequestSuccess or onRequestFailure.
        ApiRequestTask(this@OTPActivity, request, null)
    }

    /**
     * Follows the same steps as requestVerifySignUp, but uses the forgot-password endpoint,
     * verifyFpCustomerKeys, and sends customerId in place of the mobile number.
     */
    fun requestVerifyFpCustomer() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val request = RequestParams()
        request.url = "${MyApplication.liveUrl}p_user_VerifyFPCustomer.php"
        request.keys = ApiConstants.verifyFpCustomerKeys
        request.values = arrayOf(intentValues.customerId, buildOtpCode(), resources.getString(R.string.datakey))
        request.tag = "VerifyFPCustomer"

        // Validate the request before sending it
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = request.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = request.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }

        // The tag "VerifyFPCustomer" set above is the value the callbacks compare apiType against.
        ApiRequestTask(this@OTPActivity, request, null)
    }

    /**
     * Joins the four boxes after trimming each one. For example, "1", "2", " 3" and "4" give
     * "1234". An empty box makes the code shorter, so "1", "", "3", "4" give "134".
     */
    fun buildOtpCode(): String {
        return (etOtpValueOne.text.toString().trim() + etOtpValueTwo.text.toString().trim()) + etOtpValueThree.text.toString()
                .trim() + etOtpValueFour.text.toString().trim()
    }
}
