/*
 * Runs the order confirmation screen. It loads the customer profile, uses the delivery type in it
 * to enable store pickup, delivery or both, and fetches the matching dates and times. It then
 * works out the delivery charge and grand total and submits the order. Every network call goes
 * through ApiRequestTask with a string tag, and onRequestSuccess and onRequestFailure branch on
 * that tag; failures open dialogs whose buttons return to onPositive (repeat the tagged request)
 * or onNegative (close the screen). State shared across these steps lives in the companion's
 * orderPlacingType and currentPayMethod, in paymentIntentParcelable (the totals that are sent),
 * and in dateList, which whichever date fetch finished last refills for both modes.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.session.SessionManager
import app.model.order.PickUpTimeModel
import app.payment.parcel.CustomDialogFragmentParcelable
import app.payment.parcel.PaymentIntentParcelable
import app.listeners.CustomDialogFragment
import app.listeners.DeliveryDateClickListener
import app.listeners.DeliveryDateSelectedListener
import app.listeners.PickupDateSelectedListener
import app.listeners.StorePickupTimeClickListener
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDialogHelper
import app.spinner.SpinnerAdapter
import app.spinner.SpinnerDataModel
import app.toast.ToastBuilder
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import com.dorrarix.jmart2go.listeners.ConfirmOrderClickListener

/**
 * The activity is its own listener for requests, for AlertDialogHelper dialogs and for
 * CustomDialogFragment, so every reply and button press comes back to the tag or mode branches in
 * the methods below.
 */
class ConfirmOrderActivity : AppCompatActivity(), ApiRequestTask.ApiCallback,
        AlertDialogHelper.ButtonListener, CustomDialogFragment.DialogCallback {

    /**
     * Static state shared by the helpers below. Both fields stay empty until a select method or a
     * restore assigns them.
     */
    companion object {
        /**
         * Holds the string value of order_placing_type_store_pickup or order_placing_type_delivery
         * after a select method runs. setTimeText compares it with "P" and the deliveryTimes
         * branch compares it with "D". Being static, it outlives the activity instance, so
         * onSaveInstanceState and onRestoreInstanceState carry it by hand.
         */
        @JvmField var orderPlacingType = ""
        /**
         * Holds the payMethodCash or payMethodCard value, or "" once store pickup is selected;
         * placeOrder sends it as values[8].
         */
        @JvmField var currentPayMethod = ""

        /**
         * Converts an hour and minute into 12-hour text and writes it to the pickup time view when
         * orderPlacingType is "P", otherwise to the same-day delivery time view. Example: hrs 14
         * and mins 5 build "14:5", which the "HH:mm" parser reads as 14:05. In an English locale
         * this formats as "02:05 pm", is stripped to "2:05 pm" and is shown as "2:05 PM".
         */
        @JvmStatic fun setTimeText(activity: ConfirmOrderActivity, hrs: Int, mins: Int) {
            var timeValue = ""
            // The string handed to the parser is built with Locale.ENGLISH, so its digits are
            // ASCII whatever the default locale is.
            val inputTime = String.format(Locale.ENGLISH, "%d:%d", activity.convertArabicDigits(hrs.toString()).toInt(),
                    activity.convertArabicDigits(mins.toString()).toInt())
            try {
                val parseFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                val date = parseFormat.parse(inputTime)
                val displayFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                // If parse returns null or throws ParseException, timeValue stays "" and the
                // target view is set to empty text.
                timeValue = date?.let { displayFormat.format(it).toString() } ?: ""
            } catch (e: ParseException) {
            }
            // Only leading zeros are removed: "02:05 pm" becomes "2:05 pm", while "12:30 am" and
            // "10:00 am" keep all their digits.
            timeValue = timeValue.trimStart { it == '0' }
            if (orderPlacingType == "P") activity.tvStorePickupTime.text = timeValue.uppercase(Locale.getDefault())
            else activity.tvDeliveryTimeForSameDay.text = timeValue.uppercase(Locale.getDefault())
        }

        /**
         * Returns the placeholder string of the first unset choice (date before time), or "allOK"
         * when the current mode has both; with neither mode set it also returns "allOK". Pickup
         * reads its date from spStorePickupDate's row in dateList and its time from the
         * tvStorePickupTime text. Delivery reads its date from spDeliveryDate and its time from
         * timeList, or from the same-day view when the day type is "S". Example: pickup with a
         * date chosen but the time view still showing drop_down_time_initial_text returns that
         * string.
         */
        @JvmStatic fun validateOrderSelection(activity: ConfirmOrderActivity): String {
            var message = "allOK"
            if (orderPlacingType == activity.getString(R.string.order_placing_type_store_pickup)) {
                // Precondition: the spinner must have a selected row, since position -1 would
                // index outside dateList.
                val dateText = activity.dateList[activity.spStorePickupDate.selectedItemPosition].name
                if (dateText == activity.getString(R.string.drop_down_date_initial_text))
                    return activity.getString(R.string.drop_down_date_initial_text)
                val timeText = activity.tvStorePickupTime.text.toString().trim()
                if (timeText == activity.getString(R.string.drop_down_time_initial_text))
                    return activity.getString(R.string.drop_down_time_initial_text)
            }

            if (orderPlacingType == activity.getString(R.string.order_placing_type_delivery)) {
                val dateText = activity.dateList[activity.spDeliveryDate.selectedItemPosition].name
                if (dateText == activity.getString(R.string.drop_down_date_initial_text))
                    return activity.getString(R.string.drop_down_date_initial_text)
                // Day type "S" swaps the time dropdown for the single same-day time view, matching
                // the layout switch in onCreate.
                if (SessionManager.getDeliveryDayType() != "S") {
                    val timeText = activity.timeList[activity.spDeliveryTime.selectedItemPosition].name
                    if (timeText == activity.getString(R.string.drop_down_time_initial_text)) {
                        return activity.getString(R.string.drop_down_time_initial_text)
                    }
                } else {
                    if (activity.tvDeliveryTimeForSameDay.text == activity.getString(R.string.drop_down_time_initial_text)) {
                        return activity.getString(R.string.drop_down_time_initial_text)
                    }
                }
            }
            return message
        }
    }

    lateinit var viewBack: View
    lateinit var containerProgressBar: FrameLayout
    lateinit var tvActivityTitle: TextView
    lateinit var animUtil: VisibilityAnimator
    lateinit var cvStorePickup: CardView
    lateinit var cvDelivery: CardView
    lateinit var tvStorePickup: TextView
    lateinit var tvDelivery: TextView
    lateinit var linPickupSection: LinearLayout
    lateinit var linDeliverySection: LinearLayout
    lateinit var rbCash: RadioButton
    lateinit var rbCreditDebitCard: RadioButton
    lateinit var relStorePickup: RelativeLayout
    lateinit var relDelivery: RelativeLayout
    lateinit var linConfirmOrderSection: LinearLayout
    lateinit var tvPickupLocation1: TextView
    lateinit var tvPickupLocation2: TextView
    lateinit var tvSubTotalValue: TextView
    lateinit var tvVatValue: TextView
    lateinit var tvDeliveryChargesValue: TextView
    lateinit var relDeliveryChargesSection: RelativeLayout
    lateinit var tvTotalPriceValue: TextView
    lateinit var tvPlaceOrderButton: TextView
    lateinit var spDeliveryDate: Spinner
    lateinit var spDeliveryTime: Spinner
    lateinit var spStorePickupDate: Spinner
    lateinit var tvStorePickupTime: TextView
    /**
     * Rebuilt by both the pickupDateTime and deliveryDates branches, with a placeholder at index
     * 0. Spinner positions index straight into it, so it holds whichever list arrived last.
     */
    lateinit var dateList: ArrayList<SpinnerDataModel>
    lateinit var dateAdapter: SpinnerAdapter
    /**
     * Filled from the deliveryTimes reply with no placeholder row, and left empty when the day
     * type is "S"; spDeliveryTime positions index into it.
     */
    lateinit var timeList: ArrayList<SpinnerDataModel>
    lateinit var timeAdapter: SpinnerAdapter
    /**
     * Index-aligned with dateList after a pickupDateTime reply, each with a placeholder at 0.
     */
    lateinit var minPickupTimeList: ArrayList<PickUpTimeModel>
    lateinit var maxPickupTimeList: ArrayList<PickUpTimeModel>
    /**
     * Hold the earliest and latest same-day delivery time, set from the last row of a
     * deliveryTimes reply when the day type is "S". Reading them before that reply arrives throws.
     */
    lateinit var minDelTime: PickUpTimeModel
    lateinit var maxDelTime: PickUpTimeModel
    lateinit var tvTimeSlotInfo: TextView
    lateinit var relDeliveryDropdownLayout: RelativeLayout
    lateinit var relDeliveryTimePickerLayout: RelativeLayout
    lateinit var tvDeliveryTimeForSameDay: TextView
    lateinit var tvDelTimeInfo: TextView
    /**
     * Replaced in onCreate by the parcelable from the intent or from saved state. It carries the
     * subtotal, VAT, minimum order value and charges that updateTotals writes and placeOrder
     * sends.
     */
    @JvmField var paymentIntentParcelable = PaymentIntentParcelable()
    /**
     * Mirror the enabled state last applied by setStorePickupEnabled and setDeliveryEnabled.
     */
    @JvmField var storePickupEnabled: Boolean = false
    @JvmField var deliveryEnabled: Boolean = false

    /**
     * Builds a copy of s in which every char that Character.isDigit accepts, in any Unicode
     * script, is replaced by its numeric value written as an ASCII digit 0 to 9. The char with
     * code 1643 becomes ".", and every other char passes through unchanged, so "12:5" stays
     * "12:5".
     */
    private fun convertArabicDigits(s: String): String {
        val builder = StringBuilder()
        for (c in s.toCharArray()) {
            when {
                Character.isDigit(c) -> {
                    builder.append(Character.getNumericValue(c))
                }
                c.toInt() == 1643 -> {
                    builder.append(".")
                }
                else -> {
                    builder.append(c)
                }
            }
        }
        return builder.toString()
    }

    /**
     * When enabled, resolves the theme's selectableItemBackground to a resource id and sets it,
     * giving press feedback. When disabled, resource id 0 makes setBackgroundResource remove the
     * background.
     */
    private fun setSelectableBackground(v: View, enabled: Boolean) {
        val outValue = TypedValue()
        if (enabled) {
            theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        } else {
            outValue.resourceId = 0
        }
        v.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Hides the progress overlay, then opens a non-cancelable dialog for each known tag with that
     * same tag as positive data; onPositive and onNegative compare against that tag to repeat the
     * request or close the screen. Unknown tags only hide the overlay.
     */
    override fun onRequestFailure(response: String, keys: Array<String?>?, values: Array<String?>?, tag: Any?, extra: Any?, message: String?) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
        if (tag == "getUserProfile") AlertDialogHelper.Builder()
                .with(this)
                .setMessage(response)
                .setCancelable(false)
                .setPositiveText(getString(R.string.try_again))
                .setNegativeText(getString(R.string.discard))
                .setPositiveData("getUserProfile")
                .setListener(this)
                .build()

        if (tag == "pickupDateTime") AlertDialogHelper.Builder()
                .with(this)
                .setMessage(response)
                .setCancelable(false)
                .setPositiveText(getString(R.string.try_again))
                .setNegativeText(getString(R.string.discard))
                .setPositiveData("pickupDateTime")
                .setListener(this)
                .build()

        if (tag == "deliveryDates") AlertDialogHelper.Builder()
                .with(this)
                .setMessage(response)
                .setCancelable(false)
                .setPositiveText(getString(R.string.try_again))
                .setNegativeText(getString(R.string.discard))
                .setPositiveData("deliveryDates")
                .setListener(this)
                .build()

        if (tag == "deliveryTimes") AlertDialogHelper.Builder()
                .with(this)
                .setMessage(response)
                .setCancelable(false)
                .setPositiveText(getString(R.string.try_again))
                .setNegativeText(getString(R.string.discard))
                .setPositiveData("deliveryTimes")
                .setListener(this)
                .build()

        // Only the insertOrder dialog also sets negative data, the retry string. The insertOrder
        // branch of onPositive places the order again only when extra equals retry.
        if (tag == "insertOrder") AlertDialogHelper.Builder()
                .with(this)
                .setMessage(response)
                .setCancelable(false)
                .setPositiveText(getString(R.string.try_again))
                .setNegativeText(getString(R.string.discard))
                .setPositiveData("insertOrder")
                .setNegativeData(getString(R.string.retry))
                .setListener(this)
                .build()
    }

    /**
     * Both values are parsed on every access from string fields of the parcelable, so a
     * non-numeric string throws NumberFormatException here.
     */
    private val orderTotal get() = paymentIntentParcelable.orderTotal.toDouble()
    private val deliveryCharges get() = paymentIntentParcelable.storeDeliveryCharges.toDouble()

    /**
     * True only when the total is strictly below minimumOrderValue: a total of 42.50 against a
     * minimum of 50 gives true, while 50.00 gives false. It drives both the minimum-order dialog
     * and the charge added in updateTotals.
     */
    private val isBelowMinimumOrder get() = orderTotal < paymentIntentParcelable.minimumOrderValue.toDouble()

    /**
     * Sets the flag, the enabled, clickable and focusable state, the label colour and the press
     * background of the delivery row together. A disabled row is greyed with form_field_hint and
     * neither reacts to touch nor shows feedback.
     */
    private fun setDeliveryEnabled(enable: Boolean) {
        deliveryEnabled = enable
        relDelivery.isEnabled = enable

        @ColorRes
        val colorResId = if (enable) R.color.form_field_text else R.color.form_field_hint
        tvDelivery.setTextColor(ContextCompat.getColor(this, colorResId))
        setSelectableBackground(relDelivery, enable)
        relDelivery.isClickable = enable
        relDelivery.isFocusable = enable
    }

    /**
     * With true, highlights the delivery tab, shows its section, defaults payment to cash and sets
     * orderPlacingType to the delivery value. It then starts fetchDeliveryDates, attaches the date
     * and same-day time listeners, and opens the minimum-order dialog when the total is below the
     * minimum. With false it only resets the tab look and hides the section with INVISIBLE, which
     * keeps its layout space. minimumOrderValue and storeDeliveryCharges must be set before the
     * call, as the profile branch does.
     */
    fun setDeliverySelected(select: Boolean) {
        if (select) {
            tvDelivery.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_green))
            tvDelivery.setTextColor(ContextCompat.getColor(this, R.color.white_one))
            cvDelivery.radius = 10F
            linDeliverySection.visibility = View.VISIBLE
            rbCash.isChecked = true
            currentPayMethod = getString(R.string.payMethodCash)
            orderPlacingType = getString(R.string.order_placing_type_delivery)
            fetchDeliveryDates()
            spDeliveryDate.onItemSelectedListener = DeliveryDateSelectedListener(this)
            tvDeliveryTimeForSameDay.setOnClickListener(DeliveryDateClickListener(this))
            if (isBelowMinimumOrder) {
                val model = CustomDialogFragmentParcelable()
                model.mode = "minimumOrderValue"
                // Example: a minimum of 50, a total of 42.50 and charges of 10 give "You are AED
                // 7.50 away from saving delivery charge of AED 10"; the charge is truncated to an
                // Int.
                model.title = String.format(Locale.ENGLISH, "You are AED %.02f away from saving delivery charge of " +
                        "AED %d", (paymentIntentParcelable.minimumOrderValue.toDouble() - orderTotal), deliveryCharges.toInt())
                model.negativeButton = getString(R.string.continue_shopping_caps)
                model.positiveButton = getString(R.string.confirm_order_caps)
                model.isCancelable = "N"
                val bundle = Bundle()
                bundle.putParcelable("model", model)
                val dialogFragment = CustomDialogFragment()
                dialogFragment.arguments = bundle
                val ft = supportFragmentManager.beginTransaction()
                // Any earlier dialog under the same tag is removed in the same transaction, so
                // selecting delivery again does not stack copies. show is skipped while the
                // activity is finishing.
                val prev = supportFragmentManager.findFragmentByTag("cartMinOrderDialog")
                if (prev != null) ft.remove(prev)
                ft.addToBackStack(null)
                if (isFinishing == false) dialogFragment.show(ft, "cartMinOrderDialog")
            }
        } else {
            tvDelivery.setBackgroundColor(ContextCompat.getColor(this, R.color.white_one))
            tvDelivery.setTextColor(ContextCompat.getColor(this, R.color.form_field_text))
            cvDelivery.radius = 0F
            linDeliverySection.visibility = View.INVISIBLE
        }
    }

    /**
     * Always clears and hides the time slot info first. With true, highlights the pickup tab,
     * shows its section and clears currentPayMethod, so the order carries an empty pay method
     * unless a radio button is clicked afterwards. It then sets orderPlacingType to the pickup
     * value, attaches the date and time listeners and starts fetchPickupDates. With false it
     * resets the tab look and hides the section.
     */
    fun setStorePickupSelected(select: Boolean) {
        tvTimeSlotInfo.visibility = View.INVISIBLE
        tvTimeSlotInfo.text = ""
        if (select) {
            tvStorePickup.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_green))
            tvStorePickup.setTextColor(ContextCompat.getColor(this, R.color.white_one))
            cvStorePickup.radius = 10F
            linPickupSection.visibility = View.VISIBLE
            currentPayMethod = ""
            orderPlacingType = getString(R.string.order_placing_type_store_pickup)
            spStorePickupDate.onItemSelectedListener = PickupDateSelectedListener(this)
            tvStorePickupTime.setOnClickListener(StorePickupTimeClickListener(this))
            fetchPickupDates()
        } else {
            tvStorePickup.setBackgroundColor(ContextCompat.getColor(this, R.color.white_one))
            tvStorePickup.setTextColor(ContextCompat.getColor(this, R.color.form_field_text))
            cvStorePickup.radius = 0F
            linPickupSection.visibility = View.INVISIBLE
        }
    }

    /**
     * Follows the same pattern as setDeliveryEnabled, applied to the pickup row and its flag.
     */
    private fun setStorePickupEnabled(enable: Boolean) {
        storePickupEnabled = enable
        relStorePickup.isEnabled = enable

        @ColorRes
        val colorResId = if (enable) R.color.form_field_text else R.color.form_field_hint
        tvStorePickup.setTextColor(ContextCompat.getColor(this, colorResId))
        setSelectableBackground(relStorePickup, enable)
        relStorePickup.isClickable = enable
        relStorePickup.isFocusable = enable
    }

    /**
     * The response arrives in onRequestSuccess or onRequestFailure under the tag "deliveryDates".
     */
    private fun fetchDeliveryDates() {
        // Shows the progress overlay; the deliveryDates success branch or onRequestFailure hides
        // it again.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_DelDates.php"
        params.keys = ApiConstants.deliveryDatesKeys
        // The values are positional (customer id, then datakey) and must line up one to one with
        // ApiConstants.deliveryDatesKeys.
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "deliveryDates"
        // Each check throws IllegalStateException through error() before the task is created if
        // the url, keys or values are missing, or if keys and values differ in length.
        if (params.url == null) error("Url must be non-null")
        val keys = params.keys ?: error("Keys must be non-null")
        val values = params.values ?: error("Values must be non-null")
        if (keys.size != values.size) error("Keys and Values must be of same length")
        // Creating the task with this as callback is the last step; the instance is not kept, and
        // results come back only through the callbacks.
        ApiRequestTask(this, params, null)
    }

    /**
     * Sends the date text at the selected spDeliveryDate row with the customer id and datakey, and
     * the reply arrives under "deliveryTimes". Only position -1 skips the call, so the placeholder
     * row at index 0 is sent as its text. It indexes dateList, so the delivery dates must be the
     * list loaded last.
     */
    fun fetchDeliveryTimes() {
        val position = spDeliveryDate.selectedItemPosition
        if (position > -1) {
            animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
            val params = RequestParams()
            params.url = MyApplication.liveUrl + "p_user_DelTimes.php"
            params.keys = ApiConstants.deliveryTimesKeys
            params.values = arrayOf(dateList[position].name, SessionManager.getCustomerID(), getString(R.string.datakey))
            params.tag = "deliveryTimes"
            if (params.url == null) error("Url must be non-null")
            val keys = params.keys ?: error("Keys must be non-null")
            val values = params.values ?: error("Values must be non-null")
            if (keys.size != values.size) error("Keys and Values must be of same length")
            ApiRequestTask(this, params, null)
        }
    }

    /**
     * Builds twelve positional values that must match ApiConstants.placeOrderKeys in order:
     * customer id, placing type, customer delivery charges, subtotal, date, time, VAT, grand
     * total, pay method, the android string, additional charges and datakey. The charges and grand
     * total are written by updateTotals, so it must have run for the current mode. The reply
     * arrives under "insertOrder".
     */
    fun placeOrder() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_InsOrder.php"
        params.keys = ApiConstants.placeOrderKeys
        val values = arrayOf("", "", "", "", "", "", "", "", "", "", "", "")
        values[0] = SessionManager.getCustomerID()
        values[1] = orderPlacingType
        values[2] = paymentIntentParcelable.customerDeliveryCharges
        values[3] = paymentIntentParcelable.subTotal
        var dateText = ""
        // The date comes from the current mode's spinner indexed into dateList, and position -1
        // throws RuntimeException. For any other placing type the date stays "".
        if (orderPlacingType == getString(R.string.order_placing_type_store_pickup)) {
            val datePosition = spStorePickupDate.selectedItemPosition
            dateText = if (datePosition > -1) dateList[datePosition].name
            else throw RuntimeException("Failed to retrieve the store pickup date")
        }
        if (orderPlacingType == getString(R.string.order_placing_type_delivery)) {
            val datePosition = spDeliveryDate.selectedItemPosition
            dateText = if (datePosition > -1) dateList[datePosition].name
            else throw RuntimeException("Failed to retrieve the delivery date")
        }
        values[4] = dateText
        var timeText = ""
        // Pickup uses the time text that setTimeText displayed. Delivery uses the timeList row, or
        // the same-day view text when the day type is "S".
        if (orderPlacingType == getString(R.string.order_placing_type_store_pickup)) {
            timeText = tvStorePickupTime.text.toString().trim()
        }
        if (orderPlacingType == getString(R.string.order_placing_type_delivery)) {
            if (SessionManager.getDeliveryDayType() != "S") {
                val timePosition = spDeliveryTime.selectedItemPosition
                timeText = if (timePosition > -1) timeList[timePosition].name
                else throw RuntimeException("Failed to retrieve the delivery time")
            } else timeText = tvDeliveryTimeForSameDay.text.toString().trim()
        }
        values[5] = timeText
        values[6] = paymentIntentParcelable.totalProductVat
        values[7] = paymentIntentParcelable.grandTotal
        values[8] = currentPayMethod
        values[9] = getString(R.string.android)
        values[10] = paymentIntentParcelable.additionalCharges
        values[11] = getString(R.string.datakey)
        params.values = values
        params.tag = "insertOrder"
        if (params.url == null) error("Url must be non-null")
        val keys = params.keys ?: error("Keys must be non-null")
        if (keys.size != values.size) error("Keys and Values must be of same length")
        ApiRequestTask(this, params, null)
    }

    /**
     * Adds the store delivery charge only when the order is below the minimum and delivery is
     * selected, writing customerDeliveryCharges and grandTotal back as two-decimal strings.
     * Example: a total of 42.50, a minimum of 50 and a charge of 10 under delivery give "10.00"
     * and "52.50"; the same order under pickup gives "0.00" and "42.50". The charges row is shown
     * only when the charge is above zero.
     */
    fun updateTotals() {
        val total = if (isBelowMinimumOrder && orderPlacingType == getString(R.string.order_placing_type_delivery)) {
            paymentIntentParcelable.customerDeliveryCharges = String.format(Locale.ENGLISH, "%.02f", deliveryCharges)
            String.format(Locale.ENGLISH, "%.02f", deliveryCharges + orderTotal)
        } else {
            paymentIntentParcelable.customerDeliveryCharges = String.format(Locale.ENGLISH, "%.02f", 0.0)
            String.format(Locale.ENGLISH, "%.02f", orderTotal)
        }

        paymentIntentParcelable.grandTotal = total
        if (paymentIntentParcelable.customerDeliveryCharges.toDouble() > 0) {
            relDeliveryChargesSection.visibility = View.VISIBLE
            tvDeliveryChargesValue.text = paymentIntentParcelable.customerDeliveryCharges
        } else relDeliveryChargesSection.visibility = View.GONE
        tvTotalPriceValue.text = paymentIntentParcelable.grandTotal
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-right transition runs after the default back handling.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * The window flags are set before super.onCreate so the status bar draws in accent_green from
     * the first frame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // BEGIN_INCLUDE (set_status_bar_color)
        // Clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Change the status bar color
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)

        val view = this.window.decorView
        // On API 23 to 29 the light-status-bar flag is cleared, so status icons draw light against
        // the green bar; other versions leave the flags as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            val flags = view.systemUiVisibility // get current flags
            view.systemUiVisibility = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() // clear the light status bar flag
        }
        // END_INCLUDE (set_status_bar_color)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)
        // Uses saved state when the activity is recreated and the "intentValues" extra otherwise;
        // !! throws if the chosen source lacks the parcelable.
        paymentIntentParcelable = if (savedInstanceState != null)
            savedInstanceState.getParcelable("intentValues")!!
        else intent.getParcelableExtra("intentValues")!!
        val ablRootView = findViewById<View>(R.id.toolbar)
        viewBack = ablRootView.findViewById(R.id.view_back)
        tvActivityTitle = ablRootView.findViewById(R.id.tv_activity_title)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)
        cvStorePickup = findViewById(R.id.cv_store_pickup)
        cvDelivery = findViewById(R.id.cv_delivery)
        tvStorePickup = findViewById(R.id.tv_store_pickup)
        tvDelivery = findViewById(R.id.tv_delivery)
        linPickupSection = findViewById(R.id.lin_pickup_section)
        linDeliverySection = findViewById(R.id.lin_delivery_section)
        rbCash = findViewById(R.id.rb_cash)
        rbCreditDebitCard = findViewById(R.id.rb_credit_debit_card)
        relStorePickup = findViewById(R.id.rel_store_pickup)
        relDelivery = findViewById(R.id.rel_delivery)
        linConfirmOrderSection = findViewById(R.id.lin_confirm_order_section)
        tvPickupLocation1 = findViewById(R.id.tv_pickup_location_1)
        tvPickupLocation2 = findViewById(R.id.tv_pickup_location_2)
        spDeliveryDate = findViewById(R.id.sp_delivery_date)
        spStorePickupDate = findViewById(R.id.sp_store_pickup_date)
        spDeliveryTime = findViewById(R.id.sp_delivery_time)
        tvStorePickupTime = findViewById(R.id.tv_store_pickup_time)
        tvSubTotalValue = findViewById(R.id.tv_sub_total_value)
        tvVatValue = findViewById(R.id.tv_vat_value)
        tvDeliveryChargesValue = findViewById(R.id.tv_delivery_charges_value)
        relDeliveryChargesSection = findViewById(R.id.rel_delivery_charges_section)
        tvTotalPriceValue = findViewById(R.id.tv_total_price_value)
        tvPlaceOrderButton = findViewById(R.id.tv_place_order_button)
        tvTimeSlotInfo = findViewById(R.id.tv_time_slot_info)
        tvDeliveryTimeForSameDay = findViewById(R.id.tv_delivery_pickup_time)
        relDeliveryDropdownLayout = findViewById(R.id.rel_delivery_dropdown_layout)
        relDeliveryTimePickerLayout = findViewById(R.id.rel_delivery_time_layout)
        tvDelTimeInfo = findViewById(R.id.tv_del_time_slot_info)
        // Each clickable gets its own ConfirmOrderClickListener, with an index from 0 to 3 and
        // this activity.
        viewBack.setOnClickListener(ConfirmOrderClickListener(0, this))
        relStorePickup.setOnClickListener(ConfirmOrderClickListener(1, this))
        relDelivery.setOnClickListener(ConfirmOrderClickListener(2, this))
        tvPlaceOrderButton.setOnClickListener(ConfirmOrderClickListener(3, this))
        tvActivityTitle.text = getString(R.string.confirm_order)
        // The incoming totals are shown at once; updateTotals overwrites the grand total after the
        // profile arrives.
        tvSubTotalValue.text = paymentIntentParcelable.subTotal
        tvVatValue.text = paymentIntentParcelable.totalProductVat
        tvTotalPriceValue.text = paymentIntentParcelable.grandTotal
        // Day type "S" shows the single time view and its info text instead of the time dropdown.
        // validateOrderSelection and placeOrder branch on the same check.
        if (SessionManager.getDeliveryDayType() == "S") {
            relDeliveryTimePickerLayout.visibility = View.VISIBLE
            relDeliveryDropdownLayout.visibility = View.GONE
            tvDelTimeInfo.visibility = View.VISIBLE
        } else {
            relDeliveryTimePickerLayout.visibility = View.GONE
            relDeliveryDropdownLayout.visibility = View.VISIBLE
            tvDelTimeInfo.visibility = View.GONE
        }
        KeyboardDismisser(this, findViewById(R.id.rel_confirm_order_parent))
        // The confirm section stays invisible until the getUserProfile success branch shows it, so
        // nothing can be chosen before the delivery type is known.
        linConfirmOrderSection.visibility = View.INVISIBLE
        fetchUserProfile()
    }

    /**
     * Mode "minimumOrderValue", which is set on the minimum-order dialog, brings HomeActivity to
     * the front and finishes every activity in this task affinity. Mode "N" returns RESULT_OK to
     * the caller and finishes. Other modes are ignored.
     */
    override fun onNegativeClick(mode: String) {
        if (mode == "minimumOrderValue") {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
            finishAffinity()
        }
        if (mode == "N") {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
    }

    /**
     * Keeps the two buttons exclusive by hand: the partner of the clicked button is unchecked and
     * currentPayMethod is set to the cash or card value. Other view ids change nothing.
     */
    fun onRadioButtonClicked(view: View) {
        if (view.id == R.id.rb_cash) {
            rbCreditDebitCard.isChecked = false
            currentPayMethod = getString(R.string.payMethodCash)
        }
        if (view.id == R.id.rb_credit_debit_card) {
            rbCash.isChecked = false
            currentPayMethod = getString(R.string.payMethodCard)
        }
    }

    /**
     * The companion fields are static, so they are restored here. The !! throws if the saved keys
     * are missing. This runs after onCreate has already started fetchUserProfile.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        paymentIntentParcelable = savedInstanceState.getParcelable("intentValues")!!
        orderPlacingType = savedInstanceState.getString("orderPlacingType")!!
        currentPayMethod = savedInstanceState.getString("currentPayMethod")!!
    }

    /**
     * Writes the three values under the keys that onCreate and onRestoreInstanceState read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intentValues", paymentIntentParcelable)
        outState.putString("orderPlacingType", orderPlacingType)
        outState.putString("currentPayMethod", currentPayMethod)
    }

    /**
     * First request of the screen, started from onCreate and from the profile retry. The customer
     * id and datakey are matched to PROFILE_KEYS, and the reply arrives under "getUserProfile".
     */
    private fun fetchUserProfile() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_profile.php"
        params.keys = ApiConstants.PROFILE_KEYS
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "getUserProfile"
        if (params.url == null) error("Url must be non-null")
        val keys = params.keys ?: error("Keys must be non-null")
        val values = params.values ?: error("Values must be non-null")
        if (keys.size != values.size) error("Keys and Values must be of same length")
        ApiRequestTask(this, params, null)
    }

    /**
     * The reply arrives under "pickupDateTime"; on success it refills dateList together with the
     * aligned min and max pickup time lists.
     */
    private fun fetchPickupDates() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_SelPickDates.php"
        params.keys = ApiConstants.pickupDatesKeys
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "pickupDateTime"
        if (params.url == null) error("Url must be non-null")
        val keys = params.keys ?: error("Keys must be non-null")
        val values = params.values ?: error("Values must be non-null")
        if (keys.size != values.size) error("Keys and Values must be of same length")
        ApiRequestTask(this, params, null)
    }

    /**
     * Every branch tests response?.contains("NoData")!!, so a null response throws
     * NullPointerException. A reply containing "NoData" anywhere opens that tag's retry dialog
     * instead of being parsed. Parsed data is indexed first by row and then by column of the named
     * result fields.
     */
    override fun onRequestSuccess(response: String?, keys: Array<String?>?, values: Array<String?>?, tag: Any?, extra: Any?, message: String?) {
        //region Fetch User Profile

        if (tag == "getUserProfile") {
            if (response?.contains("NoData")!!) {
                animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
                AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(getString(R.string.account_retrieval_failure_message))
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setPositiveData("getUserProfile")
                        .setListener(this)
                        .build()
            } else {
                // Row 0 columns: 5 and 6 are the two pickup location lines, 7 is the minimum order
                // value, 8 the delivery type and 9 the store delivery charge; a null in column 7
                // or 9 defaults to "0".
                val data = ApiRequestTask.parse(response, ApiConstants.PROFILE_RESULT, "result")
                tvPickupLocation1.text = data[0][5]
                tvPickupLocation2.text = data[0][6]
                val orderValue = data[0][7] ?: "0"
                val deliveryType = data[0][8]
                val jMartDelivery = data[0][9] ?: "0"
                // These are stored before the select calls because setDeliverySelected tests the
                // minimum order against them.
                paymentIntentParcelable.minimumOrderValue = orderValue
                paymentIntentParcelable.storeDeliveryCharges = jMartDelivery
                // "B" enables both rows and selects delivery, "P" enables and selects only pickup,
                // and "D" only delivery. Any other value selects nothing, so orderPlacingType
                // keeps its previous value. Enabling comes before selecting, and selecting starts
                // the date fetch.
                if (deliveryType == "B") {
                    setStorePickupEnabled(true)
                    setDeliveryEnabled(true)
                    setStorePickupSelected(false)
                    setDeliverySelected(true)
                } else if (deliveryType == "P") {
                    setStorePickupEnabled(true)
                    setDeliveryEnabled(false)
                    setStorePickupSelected(true)
                } else if (deliveryType == "D") {
                    setStorePickupEnabled(false)
                    setDeliveryEnabled(true)
                    setDeliverySelected(true)
                }
                // Runs after selection because it depends on the orderPlacingType that the select
                // methods set.
                updateTotals()
                linConfirmOrderSection.visibility = View.VISIBLE
            }
        }
        //endregion
        //region Fetch Pickup Date Time
        if (tag == "pickupDateTime") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
            if (response?.contains("NoData")!!) {
                AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(getString(R.string.pickUp_dates_retrieval_failure_message))
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setPositiveData("pickupDateTime")
                        .setListener(this)
                        .build()
            } else {
                // minPickupTimeList and maxPickupTimeList are index-aligned with dateList. Each
                // gets a placeholder at index 0 (empty time, splitTime [0]), so a spinner position i
                // reads the matching min and max window at i. Columns: 0 is the date, 2 the
                // earliest time, 3 the latest time, both parsed as "hh:mm a".
                val data = ApiRequestTask.parse(response, ApiConstants.pickupDateFields, "result")
                dateList = ArrayList()
                minPickupTimeList = ArrayList()
                maxPickupTimeList = ArrayList()
                dateAdapter = SpinnerAdapter(this, dateList)
                var model = SpinnerDataModel()
                model.name = getString(R.string.drop_down_date_initial_text)
                dateList.add(model)
                var timeModel = PickUpTimeModel()
                timeModel.time = ""
                timeModel.splitTime = intArrayOf(0)
                minPickupTimeList.add(timeModel)
                timeModel = PickUpTimeModel()
                timeModel.time = ""
                timeModel.splitTime = intArrayOf(0)
                maxPickupTimeList.add(timeModel)
                for (i in data.indices) {
                    model = SpinnerDataModel()
                    model.name = data[i][0]
                    dateList.add(model)
                    timeModel = PickUpTimeModel()
                    timeModel.time = data[i][2]
                    timeModel.splitTime = SessionManager.getTimeComponents(data[i][2], "hh:mm a")
                    minPickupTimeList.add(timeModel)
                    timeModel = PickUpTimeModel()
                    timeModel.time = data[i][3]
                    timeModel.splitTime = SessionManager.getTimeComponents(data[i][3], "hh:mm a")
                    maxPickupTimeList.add(timeModel)
                }
                dateAdapter.notifyDataSetChanged()
                spStorePickupDate.adapter = dateAdapter
            }
        }
        //endregion
        //region Fetch Delivery Dates
        if (tag == "deliveryDates") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
            if (response?.contains("NoData")!!) {
                AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(getString(R.string.delivery_dates_retrieval_failure_message))
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setPositiveData("deliveryDates")
                        .setListener(this)
                        .build()
            } else {
                val data = ApiRequestTask.parse(response, ApiConstants.deliveryDateFields, "result")
                // Replaces dateList and its adapter with a placeholder followed by column 0 of
                // each row, which also discards any pickup dates held before.
                dateList = ArrayList()
                dateAdapter = SpinnerAdapter(this, dateList)
                var model = SpinnerDataModel()
                model.name = getString(R.string.drop_down_date_initial_text)
                dateList.add(model)
                for (i in data.indices) {
                    model = SpinnerDataModel()
                    model.name = data[i][0]
                    dateList.add(model)
                }
                dateAdapter.notifyDataSetChanged()
                spDeliveryDate.adapter = dateAdapter
            }
        }
        //endregion
        //region Fetch Delivery Times
        if (tag == "deliveryTimes") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
            if (response?.contains("NoData")!!) {
                AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(getString(R.string.delivery_times_retrieval_failure_message))
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setPositiveData("deliveryTimes")
                        .setListener(this)
                        .build()
            } else {
                // For day type "S", each row overwrites minDelTime and maxDelTime from columns 1
                // and 2, so the last row wins and timeList stays empty. Otherwise column 0 of each
                // row fills timeList with no placeholder.
                val data = ApiRequestTask.parse(response, ApiConstants.deliveryTimeFields, "result")
                timeList = ArrayList()
                timeAdapter = SpinnerAdapter(this, timeList)
                minDelTime = PickUpTimeModel()
                maxDelTime = PickUpTimeModel()
                for (i in data.indices) {
                    val model = SpinnerDataModel()
                    model.name = data[i][0]
                    if (SessionManager.getDeliveryDayType() == "S") {
                        var timeModel = PickUpTimeModel()
                        timeModel.time = data[i][1]
                        timeModel.splitTime = SessionManager.getTimeComponents(data[i][1], "hh:mm a")
                        minDelTime = timeModel
                        timeModel = PickUpTimeModel()
                        timeModel.time = data[i][2]
                        timeModel.splitTime = SessionManager.getTimeComponents(data[i][2], "hh:mm a")
                        maxDelTime = timeModel
                    }
                    if (SessionManager.getDeliveryDayType() != "S") timeList.add(model)
                }
                // The info text is set only when orderPlacingType equals "D"; leading zeros are
                // trimmed, so "09:00 am" shows as "9:00 am".
                if (SessionManager.getDeliveryDayType() == "S") {
                    if (orderPlacingType == "D") {
                        tvDelTimeInfo.visibility = View.VISIBLE
                        tvDelTimeInfo.text = String.format(Locale.ENGLISH, "Please choose a time between %s and %s",
                                minDelTime.time.trimStart { it == '0' }, maxDelTime.time.trimStart { it == '0' })
                    }
                }
                // spDeliveryTime receives the new adapter in both modes, even when timeList is
                // empty.
                timeAdapter.notifyDataSetChanged()
                spDeliveryTime.adapter = timeAdapter
            }
        }
        //endregion
        //region Place Order
        if (tag == "insertOrder") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
            if (response?.contains("NoData")!!) {
                AlertDialogHelper.Builder()
                        .with(this)
                        .setMessage(getString(R.string.order_placing_retrieval_failure_message))
                        .setCancelable(false)
                        .setPositiveText(getString(R.string.try_again))
                        .setNegativeText(getString(R.string.discard))
                        .setPositiveData("insertOrder")
                        .setNegativeData(getString(R.string.retry))
                        .setListener(this)
                        .build()
            } else {
                val data = ApiRequestTask.parse(response, ApiConstants.placeOrderFields, "result")
                // Column 2 is the result flag and column 1 the message. A null flag throws, and a
                // non-numeric flag throws NumberFormatException.
                val flag = data[0][2]!!
                // A positive flag clears the saved "customer_cart_commment" preference, toasts the
                // message, opens HomeActivity and finishes the task affinity. Zero or a negative
                // value shows the message in a retry dialog tagged "insertOrder".
                if (flag.toInt() > 0) {
                    val editor = SessionManager.userPrefs.edit()
                    editor.putString("customer_cart_commment", "")
                    editor.apply()
                    ToastBuilder()
                            .with(this)
                            .setText(data[0][1])
                            .setError(false)
                            .setDuration(Toast.LENGTH_SHORT)
                            .setGravity(Gravity.CENTER)
                            .show()
                    startActivity(Intent(this, HomeActivity::class.java))
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                    finishAffinity()
                } else {
                    AlertDialogHelper.Builder()
                            .with(this)
                            .setMessage(data[0][1])
                            .setCancelable(false)
                            .setPositiveText(getString(R.string.try_again))
                            .setNegativeText(getString(R.string.discard))
                            .setListener(this)
                            .setNegativeData(getString(R.string.retry))
                            .setPositiveData("insertOrder")
                            .build()
                }
            }
        }
        //endregion
    }

    /**
     * Each known tag closes this screen with the slide-right transition; unknown tags do nothing.
     */
    override fun onNegative(tag: Any?, extra: Any?) {
        if (tag == "getUserProfile") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (tag == "pickupDateTime") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (tag == "deliveryDates") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (tag == "deliveryTimes") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if (tag == "insertOrder") {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
    }

    /**
     * Only mode "N" acts here, by placing the order; other modes, including "minimumOrderValue",
     * change nothing.
     */
    override fun onPositiveClick(mode: String) {
        if (mode == "N")
            placeOrder()
    }

    /**
     * Repeats the request named by the tag. For "insertOrder", extra is cast to String and the
     * cast throws if extra is anything else. Retry places the order again, and proceed opens
     * HomeActivity and finishes the task affinity.
     */
    override fun onPositive(tag: Any?, extra: Any?) {
        if (tag == "getUserProfile")
            fetchUserProfile()
        if (tag == "pickupDateTime")
            fetchPickupDates()
        if (tag == "deliveryDates")
            fetchDeliveryDates()
        if (tag == "deliveryTimes")
            fetchDeliveryTimes()
        if (tag == "insertOrder") {
            if (extra as String == getString(R.string.retry))
                placeOrder()
            if (extra == getString(R.string.proceed)) {
                startActivity(Intent(this, HomeActivity::class.java))
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                finishAffinity()
            }
        }
    }
}
