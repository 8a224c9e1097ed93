/*
 * Runs the screen where a user sets a new password for the account carried in intentValues.
 * onCreate restores that account data, binds the views and hands the confirm button to
 * ResetPasswordClickListener. updatePassword shows a progress overlay and posts the customer id,
 * the trimmed password and a data key, with this activity as the callback. onRequestSuccess and
 * onRequestFailure hide the overlay, then either open LoginActivity or show a dialog whose buttons
 * come back through onPositive and onNegative. The lateinit views and animUtil are set only in
 * onCreate, so every other method needs onCreate to have run first.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.listeners.ResetPasswordClickListener
import app.payment.parcel.AccountIntentValues
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

class ResetPasswordActivity:AppCompatActivity(),AlertDialogHelper.ButtonListener,ApiRequestTask.ApiCallback {
    lateinit var constResetPasswordParent:ConstraintLayout
    lateinit var etPasswordValue:EditText
    lateinit var etConfirmPasswordValue:EditText
    lateinit var tvConfirmButton:TextView
    lateinit var containerProgressBar:FrameLayout
    lateinit var animUtil:VisibilityAnimator
    /**
     * Replaced in onCreate by the parcelable stored under "intentValues". It is saved and restored
     * under the same key, and updatePassword reads customerId from it.
     */
    var intentValues=AccountIntentValues()

    override fun onRequestFailure(error:String?,keys:Array<String>?,values:Array<String>?,tag:Any?,data:Any?,jsonTag:String?){
        // The overlay is hidden before the tag is checked, so it also disappears for a tag this
        // method does not handle.
        animUtil.animateVisibility(containerProgressBar,View.GONE,0F,0)

        when(tag){
            "updPass"->{
                val builder=AlertDialogHelper.Builder()
                builder.context=this
                builder.details=AlertDetails()
                builder.setMessage(error)
                builder.setCancelable(false)
                builder.setPositiveText(this.getString(R.string.try_again))
                builder.setNegativeText(this.getString(R.string.discard))
                // These strings are what onPositive and onNegative compare against, so changing
                // them means changing those checks as well.
                builder.setPositiveData("updPass")
                builder.setNegativeData(this.getString(R.string.retry))
                builder.setListener(this)
                builder.build()
            }
        }
    }

    fun updatePassword(){
        animUtil.animateVisibility(containerProgressBar,View.VISIBLE,0.4F,0)
        val requestParams=RequestParams()

        // The endpoint is the script name appended to MyApplication.liveUrl.
        requestParams.url=MyApplication.liveUrl+"p_user_updpass.php"
        requestParams.keys=ApiConstants.UPDATE_PASSWORD_KEYS
        // The order must match ApiConstants.UPDATE_PASSWORD_KEYS. The password is trimmed here, the same way
        // validatePasswords checks it.
        requestParams.values= arrayOf(intentValues.customerId,etPasswordValue.text.toString().trim(),this.getString(R.string.datakey))
        requestParams.tag="updPass"

        // The request must be complete before it is sent
        if(requestParams.url==null){
            throw IllegalStateException("Url must be non-null")
        }
        // Each check throws before ApiRequestTask is created, so an incomplete request crashes
        // instead of being sent.
        val requestKeys=requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
        val requestValues=requestParams.values ?: throw IllegalStateException("Values must be non-null")
        // There are three values here, so UPDATE_PASSWORD_KEYS must also hold exactly three keys.
        if(requestKeys.size!=requestValues.size){
            throw IllegalStateException("Keys and Values must be of same length")
        }

        // This activity is the callback, so both outcomes come back through onRequestSuccess or
        // onRequestFailure tagged "updPass".
        ApiRequestTask(this,requestParams,null)
    }

    override fun onRequestSuccess(result:String?,keys:Array<String>?,values:Array<String>?,tag:Any?,data:Any?,jsonTag:String?){
        animUtil.animateVisibility(containerProgressBar,View.GONE,0F,0)

        when(tag){
            "updPass"->{
                // A null result throws at the !!. A body that contains "NoData" anywhere gets the
                // same retry dialog as a failed request.
                if(result!!.contains("NoData")){
                    val builder=AlertDialogHelper.Builder()
                    builder.context=this
                    builder.details=AlertDetails()
                    builder.setCancelable(false)
                    builder.setMessage(this.getString(R.string.volley_technical_failure_message))
                    builder.setPositiveText(this.getString(R.string.try_again))
                    builder.setNegativeText(this.getString(R.string.discard))
                    builder.setListener(this)
                    builder.setNegativeData(this.getString(R.string.retry))
                    builder.setPositiveData("updPass")
                    builder.build()
                }else{
                    val parsedResponses=ApiRequestTask.parse(result,ApiConstants.PASSWORD_RESULT_KEYS,"result")
                    // Row 0 of the parsed "result" data holds the message at index 1 and the code
                    // at index 2. toInt throws if the code is not numeric.
                    val responseCode=parsedResponses[0][2]

                    // A code above zero counts as success. Zero or a negative code shows the
                    // server's message in a retry dialog instead.
                    if(responseCode.toInt()>0){
                        val toastBuilder=ToastBuilder()
                        toastBuilder.context=this
                        toastBuilder.details=ToastDetails()
                        toastBuilder.setGravity(Gravity.CENTER)
                        toastBuilder.setDuration(Toast.LENGTH_SHORT)
                        toastBuilder.setText(parsedResponses[0][1])
                        toastBuilder.setError(false)
                        toastBuilder.show()

                        val intent=Intent(this,LoginActivity::class.java)
                        startActivity(intent)
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so pressing back from LoginActivity cannot return to this screen.
                        this.finishAffinity()
                        this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                    }else{
                        val builder=AlertDialogHelper.Builder()
                        builder.context=this
                        builder.details=AlertDetails()
                        builder.setMessage(parsedResponses[0][1])
                        builder.setCancelable(false)
                        builder.setPositiveText(this.getString(R.string.try_again))
                        builder.setNegativeText(this.getString(R.string.discard))
                        builder.setListener(this)
                        builder.setNegativeData(this.getString(R.string.retry))
                        builder.setPositiveData("updPass")
                        builder.build()
                    }

                }
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly. The screen finishes only when
     * the confirmation dialog's positive button sends "onBackPressed" to onPositive.
     */
    override fun onBackPressed(){
        val builder=AlertDialogHelper.Builder()
        builder.context=this
        builder.details=AlertDetails()
        builder.setMessage(this.getString(R.string.password_reset_discard_message))
        builder.setCancelable(true)
        builder.setPositiveText(this.getString(R.string.confirm_caps))
        builder.setNegativeText(this.getString(R.string.cancel))
        builder.setListener(this)
        builder.setPositiveData("onBackPressed")
        builder.build()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The !! throws if the bundle has no "intentValues". This repeats the read that onCreate
        // already made from the same bundle.
        intentValues=savedInstanceState.getParcelable("intentValues")!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intentValues",intentValues)
    }

    /**
     * Only the "updPass" dialogs close the screen on their negative button. data is ignored here.
     */
    override fun onNegative(tag:Any?, data:Any?){
        when(tag){
            "updPass"->{
                finish()
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
            }
        }
    }

    override fun onPositive(tag:Any?,data:Any?){

        when(tag){
            "onBackPressed"->{
                finish()
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
            }
        }

        // This is a separate when on the same tag. The literals differ, so at most one of the two
        // branches runs for any tag.
        when(tag){
            "updPass"->{
                // The cast throws if data is null or not a String. A retry resends using whatever
                // is in the password field at that moment.
                when(data as String){
                    this.getString(R.string.retry)->{
                        updatePassword()
                    }
                }
            }
        }
    }

    companion object{
        // Returns an error message, or "allOK" when both passwords are valid and equal
        @JvmStatic
        fun validatePasswords(activity: ResetPasswordActivity):String{
            val result="allOK"

            // The checks run in order and the first failure is returned. The empty checks use the
            // raw text, but the length checks use trimmed text. For example, "ab  " is not empty,
            // yet it trims to length 2 and gets the minimum-length message, and "    " fails the
            // same way.
            if(activity.etPasswordValue.text.isEmpty()){
                return "Please enter password"
            }

            if(activity.etPasswordValue.text.toString().trim().length<4){
                return "Password must be at least 4 digits"
            }

            if(activity.etConfirmPasswordValue.text.isEmpty()){
                return "Please enter re-enter password"
            }

            if(activity.etConfirmPasswordValue.text.toString().trim().length<4){
                return "Confirm Password must be at least 4 digits"
            }

            // Both values are trimmed before they are compared, so "abcd " matches "abcd". This is
            // the same trimmed value that updatePassword sends.
            if(activity.etConfirmPasswordValue.text.toString().trim()!=activity.etPasswordValue.text.toString().trim()){
                return "Passwords do not match. Please try again."
            }

            return result
        }
    }

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // Saved state takes priority over the launching intent, so a recreated activity keeps the
        // restored values. If neither source holds "intentValues", the !! on the next line throws.
        val parcelable:Parcelable?=if(savedInstanceState!=null){
            savedInstanceState.getParcelable("intentValues")
        }else{
            intent.getParcelableExtra("intentValues")
        }
        intentValues=parcelable!! as AccountIntentValues

        constResetPasswordParent=findViewById(R.id.const_reset_password_parent)
        etPasswordValue=findViewById(R.id.et_password_value)
        etConfirmPasswordValue=findViewById(R.id.et_confirm_password_value)
        tvConfirmButton=findViewById(R.id.tv_confirm_button)
        containerProgressBar=findViewById(R.id.container_progress_bar)
        // animUtil must exist before either request callback runs, because both callbacks use it
        // to hide the overlay.
        animUtil=VisibilityAnimator(this)

        // The listener receives the whole activity, which gives it the views and updatePassword.
        tvConfirmButton.setOnClickListener(ResetPasswordClickListener(this))

        // KeyboardDismisser is attached to the root layout, so it covers the whole screen.
        KeyboardDismisser(this,constResetPasswordParent)
    }
}
