/*
 * Shows a contact screen and loads its details from the server. onCreate colours the status bar,
 * binds the views, hides the location and salesman rows when no session is logged in, and gives
 * seven views a ContactClickListener with an index from 0 to 6. loadContactDetails posts the
 * customer ID and a data key with the tag "contactUs". The reply reaches onRequestSuccess, which
 * fills the texts and the shared geoCode, or onRequestFailure; both error paths open a
 * try-again/discard dialog answered through onPositive and onNegative. geoCode sits in the
 * companion object and is kept across recreation through the instance-state bundle.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dorrarix.jmart2go.session.SessionManager
import app.listeners.ContactCallPermissionListener
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.karumi.dexter.Dexter
import com.dorrarix.jmart2go.listeners.ContactClickListener

class ContactUsActivity : AppCompatActivity(), AlertDialogHelper.ButtonListener,
    ApiRequestTask.ApiCallback {

    lateinit var relCall: RelativeLayout
    lateinit var relWhatsApp: RelativeLayout
    lateinit var relJmartLocation: RelativeLayout
    lateinit var relSalesman: RelativeLayout
    lateinit var tvNumberValue: TextView
    lateinit var tvEmailBody: TextView
    lateinit var relTermsAndPolicies: RelativeLayout
    lateinit var viewBack: View
    lateinit var tvActivityTitle: TextView
    lateinit var containerProgressBar: FrameLayout
    /**
     * Fades the progress container in while the request runs and out once a reply or failure
     * arrives.
     */
    lateinit var animUtil: VisibilityAnimator
    /**
     * Holds the contact content, which stays INVISIBLE until onRequestSuccess has filled it with
     * data.
     */
    lateinit var linContactUsSection: LinearLayout
    lateinit var tvPickupLocation1: TextView
    lateinit var tvPickupLocation2: TextView
    lateinit var tvSalesman: TextView
    /**
     * Its text is the source that getCallNumber reads, so it holds the number the server returned
     * rather than a fixed value.
     */
    lateinit var tvCall: TextView
    /**
     * Its text is the source that getWhatsAppNumber reads once onRequestSuccess has filled it.
     */
    lateinit var tvWhatsApp: TextView


    /**
     * Plays the slide-out-to-the-right transition as the screen closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent flag is cleared and system bar backgrounds are enabled because
        // statusBarColor takes effect only with both settings.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, and ANDing with its inverse
        // clears it, so the status bar icons stay light on the green bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        val toolbar = findViewById<View>(R.id.toolbar)
        viewBack = toolbar.findViewById(R.id.view_back)
        tvActivityTitle = toolbar.findViewById(R.id.tv_activity_title)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)
        linContactUsSection = findViewById(R.id.lin_contact_us_section)
        tvPickupLocation1 = findViewById(R.id.tv_pickup_location_1)
        tvPickupLocation2 = findViewById(R.id.tv_pickup_location_2)
        tvSalesman = findViewById(R.id.tv_salesman)
        tvCall = findViewById(R.id.tv_call)
        tvWhatsApp = findViewById(R.id.tv_whatsapp)
        relCall = findViewById(R.id.rel_call)
        relWhatsApp = findViewById(R.id.rel_whatsapp)
        relJmartLocation = findViewById(R.id.rel_jmartLocation)
        tvNumberValue = findViewById(R.id.tv_number_value)
        tvEmailBody = findViewById(R.id.tv_email_body)
        relTermsAndPolicies = findViewById(R.id.rel_terms_and_policies)


        relSalesman = findViewById(R.id.rel_salesman)
        // Logged-out sessions never see the location and salesman rows, so they cannot trigger
        // their actions.
        if(!SessionManager.isLoggedIn()){
            relJmartLocation.visibility = View.GONE
            relSalesman.visibility=View.GONE
        }else{
            relJmartLocation.visibility = View.VISIBLE
            relSalesman.visibility=View.VISIBLE
        }

        // ContactClickListener picks its action from the integer it is given, so changing a number
        // here changes what that view does.
        viewBack.setOnClickListener(ContactClickListener(0, this))
        relCall.setOnClickListener(ContactClickListener(1, this))
        relWhatsApp.setOnClickListener(ContactClickListener(2, this))
        relJmartLocation.setOnClickListener(ContactClickListener(3, this))
        tvNumberValue.setOnClickListener(ContactClickListener(4, this))
        tvEmailBody.setOnClickListener(ContactClickListener(5, this))
        relTermsAndPolicies.setOnClickListener(ContactClickListener(6, this))

        tvActivityTitle.text = getString(R.string.contact_us)

        loadContactDetails()

    }

    /**
     * Uses INVISIBLE rather than GONE so the content keeps its layout space while it is hidden
     * behind the progress container.
     */
    fun loadContactDetails() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        linContactUsSection.visibility = View.INVISIBLE
        // The order must match ApiConstants.contactUsKeys, because keys and values are paired by
        // position.
        val requestValues = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        RequestParams().apply {
            url =
                    "${MyApplication.liveUrl}p_user_Contact.php"
            keys = ApiConstants.contactUsKeys
            values = requestValues
            tag = "contactUs"
        }.also {
            // Validate the request before it is sent
            if (it.url == null) throw IllegalStateException("Url must be non-null")
            val keys = it.keys ?: throw IllegalStateException("Keys must be non-null")
            if (it.values == null) throw IllegalStateException("Values must be non-null")
            // For example, the two values here need exactly two keys; any other count throws
            // before a request is built.
            if (keys.size != requestValues.size) {
                throw IllegalStateException("Keys and Values must be of same length")
            }
            // Results come back through onRequestSuccess or onRequestFailure with the tag "contactUs".
            ApiRequestTask(this, it, null)
        }
    }

    /**
     * Tag 114 opens this app's system settings page, built from a package URI, and the result
     * comes back with request code 116.
     */
    override fun  onPositive(tag: Any?, payload: Any?){
        if (tag == 114) {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
                it.data = Uri.fromParts("package", packageName, null)

       startActivityForResult(it, 116)
     }
    }

        // Reloads only when the tag is "contactUs" and the payload equals the retry string; in
        // that case the payload has to be a String for the cast.
        if(tag=="contactUs"){
            if((payload as String) == getString(R.string.retry)){
                loadContactDetails()
            }
        }
    }

    override fun onNegative(tag: Any?, payload: Any?) {
        // Discarding the contact-details error dialog closes the whole screen.
        if (tag == "contactUs") finish()
    }
    /**
     * Returns the displayed number with all spaces removed, for example " 012 345 678 " becomes
     * "012345678".
     */
    fun getCallNumber(): String {
        return tvCall.text.toString().trim().replace(" ", "")
    }

    /**
     * Applies the same space stripping as getCallNumber to the WhatsApp text.
     */
    fun getWhatsAppNumber(): String {
        return tvWhatsApp.text.toString().trim().replace(" ", "")
    }

    override fun  onRequestSuccess(response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, payload: Any?, extra: String?) {
        if (tag == "contactUs") {
            // Any response that contains "NoData" anywhere is treated as empty and is not parsed.
            val hasNoData = response?.contains("NoData")!!
            // Parses the "result" part using contactUsResultKeys; only the first row is read
            // below.
            val data = if (hasNoData) (null) else (ApiRequestTask.parse(
                response,
                ApiConstants.contactUsResultKeys, "result"
            ))

            // An empty reply shows the same dialog as a network failure, so the user can retry or
            // leave.
            if (hasNoData) {
                animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
                AlertDialogHelper.Builder().apply {
                    context = this@ContactUsActivity
                    details = AlertDetails()
                    setMessage(getString(R.string.volley_technical_failure_message))
                    setCancelable(false)
                    setPositiveText(getString(R.string.try_again))
                    setNegativeText(getString(R.string.discard))
                    setPositiveData("contactUs")
                    setNegativeData(getString(R.string.retry))
                    setListener(this@ContactUsActivity)
                }.build()
            } else {
                // The columns are read by position: 0 and 1 are the pickup locations, 2 the
                // salesman, 3 the call number, 4 the WhatsApp number and 5 the geo code.
                tvPickupLocation1.setText(data!![0][0])
                tvPickupLocation2.setText(data[0][1])
                tvSalesman.setText(data[0][2])
                tvCall.setText(data[0][3])
                tvWhatsApp.setText(data[0][4])
                // The value is written to the companion field, so every instance of this screen
                // sees it.
                geoCode= data[0][5]

                animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
                linContactUsSection.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the progress container for any tag, but shows a dialog, with the server's response
     * text as its message, only for "contactUs".
     */
    override fun onRequestFailure(response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, payload: Any?, extra: String?) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
        if (tag == "contactUs"){
            AlertDialogHelper.Builder().apply {
                context = this@ContactUsActivity
                details = AlertDetails()
                setMessage(response)
                setCancelable(false)
                setPositiveText(getString(R.string.try_again))
                setNegativeText(getString(R.string.discard))
                setPositiveData("contactUs")
                setNegativeData(getString(R.string.retry))
                setListener(this@ContactUsActivity)
            }.build()
        }

    }

    /**
     * Builds a store details URL from appId, for example "a.b" gives ...details?id=a.b, and opens
     * it in a new task.
     */
    fun openPlayStore(appId: String){
        val appLink = "http://play.google.com/store/apps/details?id=$appId"
        Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(appLink)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }

    }

    /**
     * Puts back the geoCode written by onSaveInstanceState, so it survives rotation or process
     * recreation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        geoCode =  savedInstanceState.getString("geoCode").toString()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("geoCode", geoCode)
    }

    companion object {
        // Geo code taken from the contact details response
        @JvmField
        var geoCode=""

        /**
         * Can be called from Java as a static method; both the activity and the tapped view are
         * passed on to the permission listener.
         */
        @JvmStatic
        fun requestCallPermission(activity: ContactUsActivity, view: View) {
            // Dexter checks CALL_PHONE; ContactCallPermissionListener handles the grant or denial.
            Dexter.withContext(activity).withPermission(Manifest.permission.CALL_PHONE).withListener(
                ContactCallPermissionListener(activity,view)
            ).check()
        }
    }
}
