/*
 * Runs a customer sign-up screen. It prefills the form from the server, validates the entries,
 * submits them and opens the login screen when the server accepts them. onCreate binds the views
 * and wires the listeners, then calls fetchCustomerDetails. Submission and prefetch both go
 * through ApiRequestTask, and their replies come back to onRequestSuccess or onRequestFailure,
 * told apart by the string tag "insCus" or "FetchCustomerDetails". The same tags are used as the
 * positive data of retry dialogs, so onPositive can start the right request again. A local
 * broadcast fills in the chosen delivery or pickup location, and validateInput reads the whole
 * form in a fixed order before submission.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hbb20.CountryCodePicker
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

import app.payment.parcel.AccountIntentValues
import app.listeners.BirthDatePickerClickListener
import app.listeners.NoOpClickListener
import app.listeners.SignUpDateSetListener
import app.listeners.UnimplementedSpinnerListener
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.spinner.SecondarySpinnerAdapter
import app.spinner.SpinnerDataModel
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.listeners.NationalityPickerListener
import com.dorrarix.jmart2go.listeners.SignUpClickListener

import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as its own dialog listener and API callback, so every dialog button and request result
 * comes back through the tag-dispatching overrides below.
 */
class NewSignUpActivity : AppCompatActivity(), AlertDialogHelper.ButtonListener,
    ApiRequestTask.ApiCallback {

    lateinit var ivBack: ImageView
    lateinit var viewBack: View
    lateinit var tvActivityTitle: TextView
    lateinit var constSignUpParent: ConstraintLayout
    lateinit var etNameValue: EditText
    lateinit var etAddressLine1Value: EditText
    lateinit var etAddressLine2Value: EditText
    lateinit var etPasswordValue: EditText
    lateinit var etReTypePasswordValue: EditText
    /**
     * Carries the customerId sent by both requests; it comes from the launch intent or saved state
     * under the key "intentValues".
     */
    var intentValues: AccountIntentValues = AccountIntentValues()
    lateinit var tvDeliveryLocation1Value: TextView
    lateinit var tvPickupLocationValue: TextView
    lateinit var ivDropdownPickup: ImageView
    lateinit var relDeliveryCheckBoxLayout: RelativeLayout
    lateinit var relPickUpCheckBoxLayout: RelativeLayout
    lateinit var linDeliveryLayout: LinearLayout
    lateinit var pickUpLocationCheckBox: CheckBox
    lateinit var deliveryLocationCheckBox: CheckBox
    @JvmField var pickupId = ""
    @JvmField var deliveryId = ""
    @JvmField var deliveryLocation = ""
    @JvmField var pickupName = ""
    lateinit var tvStoreLabel: TextView
    lateinit var tvSignUpButton: TextView
    lateinit var containerProgressBar: FrameLayout
    lateinit var animUtil: VisibilityAnimator
    lateinit var tvEmail: TextView
    lateinit var tvDob: TextView
    lateinit var spGender: Spinner
    @JvmField var calendar: Calendar = Calendar.getInstance()
    lateinit var genderList: ArrayList<SpinnerDataModel>
    lateinit var genderAdapter: SecondarySpinnerAdapter
    lateinit var tvNationality: TextView
    lateinit var etWhatsappNumber: EditText
    lateinit var tvWhatsappNumberCode: TextView
    lateinit var nationalityPicker: CountryCodePicker
    lateinit var codePicker: CountryCodePicker
    lateinit var relMartCardCheckboxLayout: RelativeLayout
    lateinit var cbMartCard: CheckBox
    lateinit var tvMartCard: TextView

    companion object {
        @JvmStatic
        fun validateInput(activity: NewSignUpActivity): String {
            if (activity.etNameValue.text.toString().isEmpty()) {
                return "Please enter name"
            }
            if (activity.etAddressLine1Value.text.toString().isEmpty()) {
                return "Please enter flat/villa no."
            }
            if (activity.etAddressLine2Value.text.toString().isEmpty()) {
                return "Please enter building/community name"
            }
            // At least one of delivery or pickup must be ticked; an empty location text only fails
            // when the matching deliveryRequired or pickupRequired flag is true.
            if (activity.deliveryLocationCheckBox.isChecked || activity.pickUpLocationCheckBox.isChecked) {
                if (activity.tvDeliveryLocation1Value.text.toString().isEmpty() && activity.deliveryRequired) {
                    return "Please select delivery location"
                }
                if (activity.tvPickupLocationValue.text.toString().isEmpty() && activity.pickupRequired) {
                    return "Please select pick up location"
                }
            } else {
                return "Please select pickup/delivery"
            }
            if (activity.etPasswordValue.text.toString().isEmpty()) {
                return "Please enter password"
            }
            // Length is measured after trimming, so "abc " fails here with 3 characters even
            // though the empty check above passed.
            if (activity.etPasswordValue.text.toString().trim().length < 4) {
                return "Password must be at least 4 digits"
            }
            if (activity.etReTypePasswordValue.text.toString().isEmpty()) {
                return "Please enter confirm password"
            }
            if (activity.etReTypePasswordValue.text.toString().trim().length < 4) {
                return "Confirm Password must be at least 4 digits"
            }
            if (activity.etReTypePasswordValue.text.toString().trim() != activity.etPasswordValue.text.toString().trim()) {
                return "Passwords do not match. Please try again."
            }
            // Email is optional; it is matched against the Android email pattern only when
            // something was typed.
            if (activity.tvEmail.text.toString().trim().isNotEmpty()) {
                val userEmail = activity.getEmail()
                if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                    return "Please enter a valid email"
                }
            }

            // A WhatsApp number is optional, but once one is entered its country code text must
            // not be blank.
            if (activity.etWhatsappNumber.text.toString().trim().isNotEmpty()) {
                if ((activity.tvWhatsappNumberCode.text.toString().trim()
                        .isEmpty())
                ) {
                    return "Please enter whatsapp number and select country code"
                }
            }

            // The terms checkbox is checked last, so all field errors are reported before it.
            if (!activity.cbMartCard.isChecked) {
                return "Please accept the Terms and Conditions."
            }
            return "allOK"
        }

        @JvmStatic
        fun getDeliveryLocationText(activity: NewSignUpActivity): TextView {
            return activity.tvDeliveryLocation1Value
        }

        @JvmStatic
        fun getPickupLocationText(activity: NewSignUpActivity): TextView {
            return activity.tvPickupLocationValue
        }

        @JvmStatic
        fun getPickupDropdownIcon(activity: NewSignUpActivity): ImageView {
            return activity.ivDropdownPickup
        }

        @JvmStatic
        fun getDeliveryLayout(activity: NewSignUpActivity): LinearLayout {
            return activity.linDeliveryLayout
        }

        @JvmStatic
        fun getStoreLabel(activity: NewSignUpActivity): TextView {
            return activity.tvStoreLabel
        }

        @JvmStatic
        fun getDeliveryLocationCheckBox(activity: NewSignUpActivity): CheckBox {
            return activity.deliveryLocationCheckBox
        }

        @JvmStatic
        fun getPickUpCheckBox(activity: NewSignUpActivity): CheckBox {
            return activity.pickUpLocationCheckBox
        }
    }

    val resultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Receives the location choice posted on the local "anEvent" broadcast. Because
        // getStringExtra returns null for a missing extra and toString turns that into the text
        // "null", a missing value is shown and stored as "null".
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val mode = intent.getStringExtra("mode").toString()
            val dId = intent.getStringExtra("dId").toString()
            val dLoc = intent.getStringExtra("dLoc").toString()
            val pId = intent.getStringExtra("pId").toString()
            val pName = intent.getStringExtra("pName").toString()
            // Mode "D" keeps both delivery and pickup values; any other mode sets deliveryId to
            // "0" and clears the delivery location, keeping only the pickup.
            if (mode == "D") {
                deliveryId = dId
                deliveryLocation = dLoc
                pickupId = pId
                pickupName = pName
                tvPickupLocationValue.setText(pickupName)
                getDeliveryLocationText(this@NewSignUpActivity).setText(deliveryLocation)
            } else {
                deliveryId = "0"
                deliveryLocation = ""
                pickupId = pId
                pickupName = pName
                tvPickupLocationValue.setText(pickupName)
                getDeliveryLocationText(this@NewSignUpActivity).setText("")
            }
            // Moves focus to the flat/villa field once a location has been chosen.
            etAddressLine1Value.requestFocus()
        }
    }
    /**
     * pickupRequired also decides the delivery type in submitSignUp: true sends "P", false sends
     * "B".
     */
    @JvmField var deliveryRequired: Boolean = false
    @JvmField var pickupRequired: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // Lets the window paint its own status bar colour, which is set to the green gradient top
        // colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.green_gradient_top)
        val decorView = window.decorView
        // Clears the light-status-bar flag on API 23 and above, so status icons are drawn for a
        // dark bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        { decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() }
        setContentView(R.layout.activity_new_sign_up)
        // Saved state takes priority over the launch intent. If neither holds "intentValues", the
        // !! throws NullPointerException, so the launcher must always pass it.
        val parcelable: Parcelable? = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("intentValues")
        } else {
            intent.getParcelableExtra("intentValues")
        }
        intentValues = parcelable!! as AccountIntentValues
        val toolbar: View = findViewById(R.id.toolbar)
        ivBack = toolbar.findViewById(R.id.iv_back)
        viewBack = toolbar.findViewById(R.id.view_back)
        tvActivityTitle = toolbar.findViewById(R.id.tv_activity_title)
        etNameValue = findViewById(R.id.et_name_value)
        constSignUpParent = findViewById(R.id.cl_signup_parent)
        tvDeliveryLocation1Value = findViewById(R.id.tv_delivery_value)
        tvPickupLocationValue = findViewById(R.id.tv_pickup_value)
        ivDropdownPickup = findViewById(R.id.iv_pickuup_dropdown)
        etAddressLine1Value = findViewById(R.id.et_address_1_value)
        etAddressLine2Value = findViewById(R.id.et_address_2_value)
        etPasswordValue = findViewById(R.id.et_password_value)
        etReTypePasswordValue = findViewById(R.id.et_retypepassword_value)
        tvStoreLabel = findViewById(R.id.tv_pickup_label)
        tvSignUpButton = findViewById(R.id.tv_confirm_button)
        relDeliveryCheckBoxLayout = findViewById(R.id.rel_delivery)
        relPickUpCheckBoxLayout = findViewById(R.id.rel_store_pickup)
        linDeliveryLayout = findViewById(R.id.lin_delivery_layout)
        pickUpLocationCheckBox = findViewById(R.id.cb_store_pickup)
        deliveryLocationCheckBox = findViewById(R.id.cb_delivery)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)
        tvEmail = findViewById(R.id.et_email_value)
        tvDob = findViewById(R.id.tv_dob_value)
        spGender = findViewById(R.id.sp_gender_value)
        tvNationality = findViewById(R.id.tv_nationality_value)
        etWhatsappNumber = findViewById(R.id.et_whatsapp_value)
        tvWhatsappNumberCode = findViewById(R.id.tv_whatsapp_code_value)
        nationalityPicker = findViewById(R.id.picker_nationality)
        codePicker = findViewById(R.id.picker_whatsapp_code_value)
        relMartCardCheckboxLayout = findViewById(R.id.rl_mart_checkbox)
        cbMartCard = findViewById(R.id.cb_mart_card_tc)
        tvMartCard = findViewById(R.id.tv_terms_label1)

        // Index 0 is a placeholder with no id, Male is index 1 and Female is index 2;
        // getGenderIndex and submitSignUp rely on these names.
        genderList = ArrayList()
        var spinnerDataModel = SpinnerDataModel()
        spinnerDataModel.name = getString(R.string.drop_down_gender_initial_text)
        genderList.add(spinnerDataModel)

        spinnerDataModel = SpinnerDataModel()
        spinnerDataModel.id = "1"
        spinnerDataModel.name = "Male"
        genderList.add(spinnerDataModel)

        spinnerDataModel = SpinnerDataModel()
        spinnerDataModel.id = "2"
        spinnerDataModel.name = "Female"
        genderList.add(spinnerDataModel)
        genderAdapter = SecondarySpinnerAdapter(this, genderList)
        spGender.adapter = genderAdapter

        // Registered on the application context and paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(resultReceiver, IntentFilter("anEvent"))
        tvActivityTitle.text = getString(R.string.sign_up)
        val linkString: String = getString(R.string.mart_card_tc)
        // Html.fromHtml with a mode flag exists only from API 24; older devices use the
        // single-argument form.
        tvMartCard.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(linkString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(linkString)
        }
        // Each clickable view gets a SignUpClickListener built with this activity and its own
        // integer code.
        ivBack.setOnClickListener(SignUpClickListener(2, this))
        viewBack.setOnClickListener(SignUpClickListener(3, this))
        tvSignUpButton.setOnClickListener(SignUpClickListener(4, this))
        relDeliveryCheckBoxLayout.setOnClickListener(SignUpClickListener(5, this))
        relPickUpCheckBoxLayout.setOnClickListener(SignUpClickListener(6, this))
        deliveryLocationCheckBox.setOnClickListener(
            SignUpClickListener(
                7,
                this
            )
        )
        pickUpLocationCheckBox.setOnClickListener(
            SignUpClickListener(
                8,
                this
            )
        )

        relMartCardCheckboxLayout.setOnClickListener(
            SignUpClickListener(
                9,
                this
            )
        )
        tvMartCard.setOnClickListener(
            SignUpClickListener(
                10,
                this
            )
        )
        // Code 0 goes to the WhatsApp code picker and code 1 to the nationality picker.
        codePicker.setOnCountryChangeListener(NationalityPickerListener(0, this))
        nationalityPicker.setOnCountryChangeListener(NationalityPickerListener(1, this))
        tvPickupLocationValue.setOnClickListener(SignUpClickListener(0, this))
        tvDeliveryLocation1Value.setOnClickListener(SignUpClickListener(1, this))
        tvNationality.setOnClickListener(NoOpClickListener.INSTANCE)
        val signUpDateListener = SignUpDateSetListener(this)
        tvDob.setOnClickListener(BirthDatePickerClickListener(this, signUpDateListener))
        spGender.onItemSelectedListener = UnimplementedSpinnerListener()
        KeyboardDismisser(this, constSignUpParent)
        // The prefetch starts as soon as the views are bound, so its results may overwrite
        // anything typed before it returns.
        fetchCustomerDetails()
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(resultReceiver)
        super.onDestroy()
    }

    /**
     * Returns the email text trimmed; validateInput and submitSignUp both use it.
     */
    fun getEmail(): String {
        return tvEmail.text.toString().trim()
    }

    /**
     * Does not call super, so Back only leaves through the dialog's positive button, which arrives
     * in onPositive with the tag "onBackPressed".
     */
    override fun onBackPressed() {
        AlertDialogHelper.Builder()
            .with(this)
            .setMessage(getString(R.string.sign_reset_discard_message))
            .setCancelable(true)
            .setPositiveText(getString(R.string.yes_caps))
            .setNegativeText(getString(R.string.no_caps))
            .setListener(this)
            .setPositiveData("onBackPressed")
            .build()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        intentValues = savedInstanceState.getParcelable("intentValues")!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intentValues", intentValues)
    }

    /**
     * Routes dialog confirmations by tag. "onBackPressed" closes with a right slide, "insCus"
     * submits again, "FetchCustomerDetails" fetches again, and other tags are ignored.
     */
    override fun onPositive(tag: Any?, extra: Any?) {
        if (tag == "onBackPressed") {
            finish()
            overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
        } else if (tag == "insCus") {
            submitSignUp()
        } else if (tag == "FetchCustomerDetails") {
            fetchCustomerDetails()
        }
    }

    fun fetchCustomerDetails() {
        // Shows the progress overlay, which onRequestSuccess or onRequestFailure hides for this
        // tag.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.04f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_crmdetails.php"
        params.keys = ApiConstants.fetchCustomerKeys
        // Sends two values, customerId and the data key. ApiConstants.fetchCustomerKeys must
        // therefore have exactly two entries, or the length check below throws.
        params.values = arrayOf(intentValues.customerId, getString(R.string.datakey))
        params.tag = "FetchCustomerDetails"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // The result arrives later through onRequestSuccess or onRequestFailure with the tag
        // "FetchCustomerDetails".
        ApiRequestTask(this, params, null)
    }

    /**
     * Negative choices such as Discard or No take no further action here.
     */
    override fun onNegative(tag: Any?, extra: Any?) = Unit

    override fun onRequestFailure(
        response: String?,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any?,
        extra: Any?,
        jsonTag: String?
    ) {
        // Tag the retry dialog with the request that failed
        var retryTag = "insCus"
        if (tag == "insCus") {
            animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0.04f,
                0
            )
        } else {
            retryTag = "FetchCustomerDetails"
            // Failures carrying any other tag return here, before any dialog is shown and without
            // hiding the progress overlay.
            if (tag != "FetchCustomerDetails") {
                return
            }
            animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0.04f,
                0
            )
        }
        // The non-cancelable dialog shows the raw failure response as its message.
        AlertDialogHelper.Builder()
            .with(this)
            .setMessage(response)
            .setCancelable(false)
            .setPositiveText(getString(R.string.try_again))
            .setNegativeText(getString(R.string.discard))
            .setPositiveData(retryTag)
            .setListener(this)
            .build()
    }

    override fun onRequestSuccess(
        response: String?,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any?,
        extra: Any?,
        jsonTag: String?
    ) {
        if (tag == "insCus") {
            animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0.04f,
                0
            )
            // A response containing "NoData" counts as a technical failure and offers a retry of
            // the submission.
            if (response?.contains("NoData")!!) {
                AlertDialogHelper.Builder()
                    .with(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.volley_technical_failure_message))
                    .setPositiveText(getString(R.string.try_again))
                    .setNegativeText(getString(R.string.discard))
                    .setListener(this)
                    .setPositiveData("insCus")
                    .build()
                return
            } else {
                val userInfos: Array<Array<String>> =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.insCustomerFields,
                        "result"
                    )
                // Row 0, column 2 is parsed as an integer, and a value above 0 means the account
                // was created; a non-numeric value makes toInt throw. Column 1 holds the message
                // shown in either case.
                if (userInfos[0][2].toInt() > 0) {
                    ToastBuilder().with(this)
                        .setGravity(Gravity.CENTER)
                        .setDuration(Toast.LENGTH_SHORT)
                        .setText(userInfos.get(0)[1])
                        .setError(false)
                        .show()
                    startActivity(Intent(this, LoginActivity::class.java))
                    // finishAffinity clears this task's activities, so Back from the login screen
                    // does not return to sign-up.
                    finishAffinity()
                    overridePendingTransition(
                        R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left
                    )
                } else {
                    AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(userInfos.get(0)[1])
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setListener(this)
                        .setPositiveData("insCus")
                        .build()
                }
            }
        } else if (tag == "FetchCustomerDetails") {
            animUtil.animateVisibility(
                containerProgressBar,
                View.GONE,
                0.04f,
                0
            )
            // Only a response without "NoData" is parsed; the form is left untouched otherwise.
            if (!response?.contains("NoData")!!) {
                val userInfos: Array<Array<String>> =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.fetchCustomerFields,
                        "result"
                    )
                // Columns map in order to birth date, flat, building, name, nationality, gender,
                // WhatsApp number and WhatsApp code. Each field is set only when its column is
                // non-empty, so blank server values keep what is on screen.
                if (userInfos.isNotEmpty()) {
                    if (userInfos[0][0].isNotEmpty())
                        tvDob.text = userInfos[0][0]
                    if (userInfos[0][1].isNotEmpty())
                        etAddressLine1Value.setText(userInfos[0][1])
                    if (userInfos[0][2].isNotEmpty())
                        etAddressLine2Value.setText(userInfos[0][2])
                    if (userInfos[0][3].isNotEmpty())
                        etNameValue.setText(userInfos[0][3])
                    if (userInfos[0][4].isNotEmpty())
                        tvNationality.text = userInfos[0][4]
                    if (userInfos[0][5].isNotEmpty()) {
                        // Only "M" or "F" (after trimming) change the spinner; any other value
                        // leaves the current selection.
                        if (userInfos[0][5].trim() == "M")
                            spGender.setSelection(getGenderIndex("Male"))
                        else if (userInfos[0][5].trim() == "F")
                            spGender.setSelection(getGenderIndex("Female"))
                    }
                    if (userInfos[0][6].isNotEmpty())
                        etWhatsappNumber.setText(userInfos[0][6])
                    if (userInfos[0][7].isNotEmpty())
                        tvWhatsappNumberCode.text = userInfos[0][7]
                }
            }
        }
    }

    /**
     * Builds the insert request from the form; it does not call validateInput itself.
     */
    fun submitSignUp() {

        var deliveryType = "B"
        if (pickupRequired) deliveryType = "P"

        // Shows the progress overlay, which onRequestSuccess or onRequestFailure hides for the
        // "insCus" tag.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_InsCustomer.php"
        params.keys = ApiConstants.insCustomerKeys
        // Sixteen values, whose order must match ApiConstants.insCustomerKeys; the length check
        // below throws if the counts differ. The second value is always the fixed text "971".
        params.values = arrayOf(
            etNameValue.text.toString().trim(),
            "971",
            intentValues.customerId,
            etPasswordValue.text.toString().trim(),
            deliveryType,
            deliveryId,
            pickupId,
            etAddressLine1Value.text.toString().trim(),
            etAddressLine2Value.text.toString().trim(),
            deliveryLocation,
            if (tvDob.text.toString().trim() == "Select") "" else tvDob.text.toString().trim(),
            if ((spGender.selectedItemPosition > -1))
                if (genderList[spGender.selectedItemPosition].name == "Male") "M" else if (genderList[spGender.selectedItemPosition].name == "Female") "F" else ""
            else
                throw RuntimeException("Failed to retrieve the delivery date"),
            if (tvNationality.text.toString().isEmpty()) "" else tvNationality.text.toString(),
            if (etWhatsappNumber.text.toString().isEmpty()) ""
            else ((tvWhatsappNumberCode.text.toString().trim()) + (etWhatsappNumber.text.toString().trim())),
            getEmail(),
            getString(R.string.datakey)
        )
        // This tag routes the reply to the "insCus" branches and marks the retry dialogs.
        params.tag = "insCus"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // The result arrives later through onRequestSuccess or onRequestFailure with the tag
        // "insCus".
        ApiRequestTask(this, params, null)
    }

    /**
     * Returns the list position of the first item whose name equals key exactly (case-sensitive),
     * or -1 when none does; for example, "Female" gives 2 with the list built in onCreate.
     */
    fun getGenderIndex(key: String): Int {
        var count = 0
        for (item in genderList) {
            if (item.name.equals(key))
                return count
            count++
        }
        return -1
    }
}
