/*
 * Lets the user pick a delivery day and see that day's time slots, and shows a cart badge count.
 * onCreate sets up both lists and fires the day and cart count requests. All replies come back to
 * onRequestSuccess or onRequestFailure and are routed by their string tag. A successful day reply
 * selects the first day, stores its id in selectedDayId and chains the time request. Tapping
 * another day resets the times and requests them again, and failures offer a retry dialog whose
 * positive button resends the request named by the same tag.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import app.listeners.DeliverySlotsEmptyObserver
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.ui.adapter.MultiViewTypeAdapter
import app.callback.ItemClickListener
import app.model.CategorySelectionMenuModel
import app.model.SearchSuggestionModel
import com.dorrarix.jmart2go.session.SessionManager
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import com.dorrarix.jmart2go.listeners.DeliverySlotsClickListener

class DeliverySlotsActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, ItemClickListener,
    AlertDialogHelper.ButtonListener {

    lateinit var relDeliverySlotsParent: RelativeLayout
    lateinit var relDeliverySlots: RelativeLayout
    lateinit var rvDeliveryTimes: RecyclerView
    lateinit var deliveryTimesList: ArrayList<Any>
    lateinit var deliveryTimesAdapter: MultiViewTypeAdapter
    lateinit var rvDeliveryDays: RecyclerView
    lateinit var deliveryDaysList: ArrayList<Any>
    lateinit var deliveryDaysAdapter: MultiViewTypeAdapter

    lateinit var viewBack: View
    lateinit var ivMyCartToolbarIcon: ImageView
    lateinit var ivSearchToolbarIcon: ImageView
    lateinit var viewSecondaryMenu: View
    lateinit var tvBadgeCount: TextView
    lateinit var viewPrimaryMenu: View
    lateinit var containerProgressBar: FrameLayout
    lateinit var tvActivityTitle: TextView
    lateinit var animUtil: VisibilityAnimator
    lateinit var tvEmptyMessageLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {

        // The status bar is made opaque and painted green before super.onCreate. On API 23 and
        // above the light status bar bit is masked out, so the bar's icons are drawn light on the
        // green background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.accent_green)
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delivery_slots)

        val ablView = findViewById<View>(R.id.abl_delivery_slots)
        viewBack = ablView.findViewById(R.id.view_back)
        ivMyCartToolbarIcon = ablView.findViewById(R.id.iv_primary_menu_icon)
        viewPrimaryMenu = ablView.findViewById(R.id.view_primary_menu)
        ivSearchToolbarIcon = ablView.findViewById(R.id.iv_secondary_menu_icon)
        viewSecondaryMenu = ablView.findViewById(R.id.view_secondary_menu)
        tvBadgeCount = ablView.findViewById(R.id.tv_badge_count)
        tvActivityTitle = ablView.findViewById(R.id.tv_activity_title)
        tvEmptyMessageLabel = findViewById(R.id.tv_empty_message_label)
        containerProgressBar = findViewById(R.id.container_progress_bar)

        // animUtil shows the progress container at 0.4 alpha while a delivery request is pending
        // and hides it with View.GONE when the reply or failure for that tag arrives.
        animUtil = VisibilityAnimator(this)
        relDeliverySlotsParent = findViewById(R.id.rel_delivery_slots_parent)
        relDeliverySlots = findViewById(R.id.rel_delivery_slots)

        tvActivityTitle.text = getString(R.string.delivery_slots)
        ivMyCartToolbarIcon.setImageDrawable(
            getDrawable(
                R.drawable.ic_my_cart_white
            )
        )
        ivSearchToolbarIcon.setImageDrawable(
            getDrawable(
                R.drawable.ic_toolbar_search
            )
        )

        /* Bind data to the layout */
        deliveryTimesList = ArrayList()
        rvDeliveryTimes = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rvDeliveryTimes.layoutManager = layoutManager
        (rvDeliveryTimes.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        deliveryTimesAdapter = MultiViewTypeAdapter(
            deliveryTimesList,
            this, 121
        )
        rvDeliveryTimes.adapter = deliveryTimesAdapter
        val emptyObserver = DeliverySlotsEmptyObserver(this)
        // The observer is registered before the first notify, so it also receives the initial
        // empty state.
        deliveryTimesAdapter.registerAdapterDataObserver(emptyObserver)
        deliveryTimesAdapter.notifyDataSetChanged()

        deliveryDaysList = ArrayList()
        rvDeliveryDays = findViewById(R.id.rv_delivery_days)
        val daysLayoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
        rvDeliveryDays.layoutManager = daysLayoutManager
        (rvDeliveryDays.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        deliveryDaysAdapter = MultiViewTypeAdapter(
            deliveryDaysList,
            this, 122
        )
        rvDeliveryDays.adapter = deliveryDaysAdapter

        viewBack.setOnClickListener(DeliverySlotsClickListener(0, this))
        viewPrimaryMenu.setOnClickListener(DeliverySlotsClickListener(1, this))
        viewSecondaryMenu.setOnClickListener(DeliverySlotsClickListener(2, this))
        KeyboardDismisser(this, relDeliverySlotsParent)
        tvEmptyMessageLabel.text = " "
        // The times panel stays invisible until the first time reply for the selected day is
        // shown. onItemClick hides it again on each day change.
        relDeliverySlots.visibility = View.INVISIBLE
        // Day and cart count requests are independent, so their replies may arrive in either
        // order. Times are requested only after the day reply, because the time request needs
        // selectedDayId.
        requestDeliveryDays()
        requestCartCount()
    }

    //Api call for delivery days
    fun requestDeliveryDays() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        // Each request is validated before sending: the URL and both arrays must be set and of
        // equal length, or IllegalStateException is thrown and nothing is sent. Here values has 2
        // entries, so DELIVERY_DAYS_REQUEST_KEYS must also have exactly 2.
        val params = RequestParams()
        params.url = "${MyApplication.liveUrl}p_user_DelDays.php"
        params.keys = ApiConstants.DELIVERY_DAYS_REQUEST_KEYS
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "deliveryDays"
        if (params.url == null) throw IllegalStateException("Url must be non-null")
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // The activity is passed as the ApiCallback, and the tag "deliveryDays" is what
        // onRequestSuccess and onRequestFailure switch on.
        ApiRequestTask(this, params, null)
    }

    //Api call for delivery time slot
    fun requestDeliveryTimes() {
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val params = RequestParams()
        params.url = "${MyApplication.liveUrl}p_user_DelDayTimes.php"
        params.keys = ApiConstants.DELIVERY_DAY_TIMES_REQUEST_KEYS
        // The day id must stay first. onRequestSuccess compares values[0] against the current
        // selectedDayId to drop replies for a day that is no longer selected. The 3 values here
        // require DELIVERY_DAY_TIMES_REQUEST_KEYS to have 3 keys.
        params.values = arrayOf(
            selectedDayId,
            SessionManager.getCustomerID(),
            getString(R.string.datakey)
        )
        params.tag = "deliveryDayTimes"
        if (params.url == null) throw IllegalStateException("Url must be non-null")
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    //Api call for cart count
    private fun requestCartCount() {
        // The cart count request does not touch the progress bar. Its failure is silent, and a
        // "NoData" reply leaves the badge text unchanged.
        val params = RequestParams()
        params.url = "${MyApplication.liveUrl}p_user_CartCount.php"
        params.keys = ApiConstants.CART_COUNT_KEYS
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "cartCount"
        if (params.url == null) throw IllegalStateException("Url must be non-null")
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Finishes and then overrides the transition, so the screen slides out to the right instead of
     * using the default exit animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onRequestSuccess(
        response: String?,
        keys: Array<String>?,
        values: Array<String>?, tag: Any,
        extra: Any?, url: String?
    ) {

        if (tag == "deliveryDays") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
            // response is force-unwrapped, so a null response throws NullPointerException. Any
            // reply containing the substring "NoData" is treated as a failure and gets the same
            // retry dialog as a network error.
            if (response!!.contains("NoData")) {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.delivery_days_retrieval_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                // The positive data string matches the tag that onPositive checks, so "Try again"
                // calls requestDeliveryDays again. The dialog cannot be cancelled, so the user
                // must choose retry or discard.
                builder.setPositiveData("deliveryDays")
                builder.setListener(this)
                builder.build()
            } else {
                val result =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.DELIVERY_DAYS_RESPONSE_FIELDS,
                        "result"
                    )
                // The old days are cleared and the adapter is notified before refilling, so a
                // retry does not stack duplicates. Column 0 of each row is the day name and column
                // 1 its id.
                deliveryDaysList.clear()
                deliveryDaysAdapter.notifyDataSetChanged()
                for (i in result.indices) {
                    val model = CategorySelectionMenuModel()
                    model.categoryName = result[i][0]
                    model.categoryId = result[i][1]
                    // Only row 0 is preselected. For example, rows [["Mon","3"],["Tue","4"]] mark
                    // Mon selected and set selectedDayId to "3". With zero rows nothing is
                    // selected, selectedDayId keeps its previous value, and requestDeliveryTimes
                    // still runs.
                    if (i == 0) {
                        model.isSelected = true
                        selectedDayId = result[i][1]
                    }
                    deliveryDaysList.add(model)
                }
                deliveryDaysAdapter.notifyDataSetChanged()
                // The time request re-shows the progress bar that was hidden at the top of this
                // branch.
                requestDeliveryTimes()
            }
        }
        if (tag == "deliveryDayTimes") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
            if (response!!.contains("NoData")) {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.delivery_times_retrieval_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setPositiveData("deliveryDayTimes")
                builder.setListener(this)
                builder.build()
            } else if (values?.get(0) == selectedDayId) {
                val result =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.DELIVERY_DAY_TIMES_RESPONSE_FIELDS,
                        "result"
                    )
                // Times are appended without clearing here. onItemClick clears the list before
                // each new day's request, and a reply for a day no longer selected is dropped.
                for (i in result.indices) {
                    // Each time row keeps only column 0 as the slot text.
                    val model = SearchSuggestionModel()
                    model.text = result[i][0]
                    deliveryTimesList.add(model)
                }
                deliveryTimesAdapter.notifyDataSetChanged()
                // The panel becomes visible only after a reply for the still-selected day. A stale
                // reply skips this branch, and the panel stays hidden.
                relDeliverySlots.visibility = View.VISIBLE
            }
        }

        //Parsing cart count response
        if (tag == "cartCount") {
            if (!response!!.contains("NoData")) {
                val result =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.CART_COUNT_RESULT_KEYS,
                        "result"
                    )
                // The badge is capped and falls back on bad input. "150" shows "99+", "7" shows
                // "7", and a non-numeric value fails toInt and shows "0". An empty result would
                // also land in the catch through the index lookup.
                val displayStr = try {
                    if (result[0][0].toInt() > 99) "99+" else result[0][0]
                } catch (e: Exception) {
                    e.printStackTrace()
                    "0"
                }
                tvBadgeCount.text = displayStr
            }
        }
    }

    override fun onRequestFailure(
        errorMessage: String,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any,
        extra: Any?,
        url: String?
    ) {
        // The progress bar is hidden for the two delivery tags, which also get a retry dialog. A
        // failed cart count is silent and leaves the bar to the delivery requests.
        if (tag != "cartCount") animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
        // The dialog shows the raw errorMessage from the request layer instead of a string
        // resource.
        if (tag == "deliveryDays") {
            val builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(errorMessage)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("deliveryDays")
            builder.setListener(this)
            builder.build()
        }
        if (tag == "deliveryDayTimes") {
            val builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(errorMessage)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("deliveryDayTimes")
            builder.setListener(this)
            builder.build()
        }
    }

    override fun onItemClick(position: Int) {
        // The position is read from deliveryDaysList and cast to CategorySelectionMenuModel.
        // Tapping the already selected day does nothing, so it never sends a duplicate time
        // request.
        val model = deliveryDaysList[position] as CategorySelectionMenuModel
        if (!model.isSelected) {
            // One pass keeps exactly one day selected: the tapped index is set, every other index
            // is cleared, and selectedDayId follows the tapped day.
            for (i in 0 until deliveryDaysList.size) {
                val categorySelectionMenuModel = deliveryDaysList[i] as CategorySelectionMenuModel
                if (i == position) {
                    categorySelectionMenuModel.isSelected = true
                    selectedDayId = categorySelectionMenuModel.categoryId
                } else categorySelectionMenuModel.isSelected = false
            }
            deliveryDaysAdapter.notifyDataSetChanged()
            // The old times are cleared before the new request, because the times success branch
            // appends without clearing. Any reply still in flight for the previous day now fails
            // the values[0] check and is ignored.
            deliveryTimesList.clear()
            deliveryTimesAdapter.notifyDataSetChanged()
            tvEmptyMessageLabel.text = " "
            relDeliverySlots.visibility = View.INVISIBLE
            requestDeliveryTimes()
        }
    }

    override fun onPositive(tag: Any?, extra: Any?) {
        // The tag is the positive data string set on the dialog. Each delivery request retries
        // itself, and the cart count never opens a dialog.
        if (tag == "deliveryDays") requestDeliveryDays()
        if (tag == "deliveryDayTimes") requestDeliveryTimes()
    }

    /**
     * "Discard" only closes the dialog. The screen stays as it was, with no days, or with the
     * times panel hidden.
     */
    override fun onNegative(tag: Any?, extra: Any?) {}

    companion object {
        @JvmField
        var selectedDayId = ""
    }
}
