/*
 * Lists the active orders for the session's customer ID and keeps the cart badge count up to date.
 * onCreate sets up the toolbar, the list and two local broadcast receivers, shows the progress
 * overlay, and sends the active-orders and cart-count requests. Each active order parsed from the
 * reply is added to mList and sends its own item-list request, which carries the row position and
 * a last-order flag. Each item reply fills that row's innerList. The progress overlay is hidden
 * only through finishLoading once loadingFinished is set, and the receivers registered in onCreate
 * are removed in onDestroy.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrarix.jmart2go.R
import app.login.ui.VisibilityAnimator
import app.listeners.OrdersEmptyStateObserver
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.ui.adapter.MultiViewTypeAdapter
import app.adapter.OrderViewHolder
import com.dorrarix.jmart2go.session.SessionManager
import app.model.order.ActiveOrders
import app.model.order.OrderItemList
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.listeners.OrdersClickListener

/**
 * Shows the user's active orders, then fetches each order's item list. All replies come back
 * through onRequestSuccess or onRequestFailure and are told apart by tag.
 */
class OrdersActivity : AppCompatActivity(), ApiRequestTask.ApiCallback {
    /**
     * Rows shown by the adapter. onCreate replaces this list before the adapter is built, so the
     * adapter and the reply handlers share one instance. Assigning a new list after the adapter is
     * created would leave the adapter holding the old one.
     */
    @JvmField var mList = ArrayList<Any?>()
    private lateinit var adapter: MultiViewTypeAdapter
    private lateinit var recyclerView: RecyclerView

    lateinit var nsvOrdersView: NestedScrollView
    private lateinit var containerProgressBar: FrameLayout
    lateinit var tvEmptyMessageLabel: TextView

    private lateinit var viewBack: View
    private lateinit var tvActivityTitle: TextView
    private lateinit var ivMyCartToolbarIcon: ImageView
    private lateinit var ivSearchToolbarIcon: ImageView
    private lateinit var viewPrimaryMenu: View
    private lateinit var viewSecondaryMenu: View
    private lateinit var tvBadgeCount: TextView

    private lateinit var animUtil: VisibilityAnimator

    /**
     * finishLoading does nothing until this is true. It is set on "NoData", on a failed order
     * request, or when the reply for the last order's items arrives.
     */
    private var loadingFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val intentFilter = IntentFilter("com.dorrarix.jmart2go.expansionToggleEvent")
        // Both receivers are registered before super.onCreate and stay registered until onDestroy
        // unregisters them.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(expansionToggleReceiver, intentFilter)
        val cartBadgeFilter = IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cartBadgeReceiver, cartBadgeFilter)

        // changing the status bar color
        var window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // finally change the color
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        // clearing the light status bar flag shows the status bar icons in white
        val decor = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The AND with the inverted flag clears only the light-status-bar bit and keeps the
            // other bits. This is applied only on API 23 and above, where that flag exists.
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)
        val toolbar = findViewById<View>(R.id.toolbar)
        viewBack = toolbar.findViewById(R.id.view_back)
        ivMyCartToolbarIcon = toolbar.findViewById(R.id.iv_primary_menu_icon)
        viewPrimaryMenu = toolbar.findViewById(R.id.view_primary_menu)
        ivSearchToolbarIcon = toolbar.findViewById(R.id.iv_secondary_menu_icon)
        viewSecondaryMenu = toolbar.findViewById(R.id.view_secondary_menu)
        tvBadgeCount = toolbar.findViewById(R.id.tv_badge_count)
        tvActivityTitle = toolbar.findViewById(R.id.tv_activity_title)

        tvEmptyMessageLabel = findViewById(R.id.tv_empty_message_label)
        nsvOrdersView = findViewById(R.id.nsv_orders_view)
        recyclerView = findViewById(R.id.recyclerView)
        mList = ArrayList()
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)

        tvActivityTitle.text = getString(R.string.orders)
        tvEmptyMessageLabel.text = getString(R.string.your_orders_are_empty)
        ivMyCartToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_my_cart_white))
        ivSearchToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_toolbar_search))

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        // The adapter gets the same mList that onRequestSuccess fills, so rows appear once the
        // adapter is notified.
        adapter = MultiViewTypeAdapter(mList, this, 99)
        recyclerView.setAdapter(adapter)

        // Register for observation of adapter's data state changes
        val emptyStateObserver = OrdersEmptyStateObserver(this)
        // The observer is registered before the notifyDataSetChanged call below, so it is also
        // notified of the first, empty state.
        adapter.registerAdapterDataObserver(emptyStateObserver)
        adapter.notifyDataSetChanged()
        viewBack.setOnClickListener(OrdersClickListener(0, this))
        viewPrimaryMenu.setOnClickListener(OrdersClickListener(1, this))
        viewSecondaryMenu.setOnClickListener(OrdersClickListener(2, this))

        // The list stays hidden and the progress overlay is shown until the requests below come
        // back.
        nsvOrdersView.setVisibility(View.GONE)
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)

        // Initialize empty/loaded observation
        loadingFinished = false

        /*
            API : p_user_activeOrders
         */
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_activeOrders.php"
        params.keys = ApiConstants.activeOrdersKeys
        params.values = arrayOf<String?>(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "activeOrders"
        // The request is checked before it is sent. For example, activeOrdersKeys must hold
        // exactly two keys to match the two values above, or an IllegalStateException stops
        // onCreate.
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val requestValues = params.values ?: throw IllegalStateException("Values must be non-null")
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // The activity is passed as the callback, and its reply is handled under the tag
        // "activeOrders".
        ApiRequestTask(this, params, null)

        /*
            Cart Badge Count
         */
        fetchCartCount()
    }

     /**
      * Toggles the expandable product list of the order row given by the "position" extra.
      */
     private val expansionToggleReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A missing extra gives -1, which the check below ignores.
            val position = intent.getIntExtra("position", -1)
            if (position >= 0) {
                try {
                    // The holder is null when that row has no bound view or is not an
                    // OrderViewHolder. In that case nothing is toggled.
                    val holder = this@OrdersActivity.recyclerView.findViewHolderForAdapterPosition(position) as? OrderViewHolder
                    holder?.productListLayout?.toggle()
                } catch (e: ClassCastException) {
                    throw RuntimeException("Class cast exception happened at expansion toggle : ${e.cause}")
                }
            }
        }
    }

    /**
     * Requests the cart count for the current customer. The reply is handled under the tag
     * "cartCount" in onRequestSuccess. Both onCreate and cartBadgeReceiver call it.
     */
    private fun fetchCartCount() {
        /*
            API : p_user_CartCount
         */
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_CartCount.php"
        params.keys = ApiConstants.CART_COUNT_KEYS
        params.values = arrayOf<String?>(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "cartCount"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val requestValues = params.values ?: throw IllegalStateException("Values must be non-null")
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    private val cartBadgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each badge event sends a new count request, and the reply updates the badge in
            // onRequestSuccess.
            fetchCartCount()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide transition is set after super.onBackPressed, so it overrides the default
        // closing animation.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * Hides the overlay and redraws the whole list, but only once loadingFinished is set. Calls
     * made earlier do nothing.
     */
    private fun finishLoading() {
        if (loadingFinished) {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The three tag checks are separate ifs. A reply runs only the branch whose tag it carries.
     */
    override fun onRequestSuccess(response: String?, keys: Array<String?>?, values: Array<String?>?, tag: Any?, extras: Any?, errorMessage: String?) {
        // This is assigned only in the orderItemList branch, before its one use there.
        lateinit var parseResponseInner : ArrayList<OrderItemList>

        if(tag == "activeOrders") {
            // A reply that contains the substring "NoData" anywhere is treated as having no
            // orders. Loading then ends at once with an empty list.
            val noData = response?.contains("NoData")

            if(noData!!) {
                loadingFinished = true
                finishLoading()
            }
            else {
                // Each parsed row holds one order, read by column index 0 to 7 in
                // activeOrdersColumns order.
                var resultList: Array<Array<String?>> = ApiRequestTask.parse(response, ApiConstants.activeOrdersColumns,"result")
                for(i in resultList.indices) {
                    var mListHolder = ActiveOrders()
                    mListHolder.ordID = resultList[i][0]
                    mListHolder.ordNumber = resultList[i][1]
                    mListHolder.orderedDate = resultList[i][2]
                    mListHolder.time = resultList[i][3]
                    mListHolder.status = resultList[i][4]
                    mListHolder.grandTotal = resultList[i][5]
                    mListHolder.expectedDate = resultList[i][6]
                    mListHolder.colorCode = resultList[i][7]

                    mList.add(mListHolder)
                    /*
                        API : p_user_orderItemList
                     */
                    val s_ordID = resultList[i][0]
                    // Only the final order's request is flagged. With three orders, i equals 2
                    // gives true, and i equals 0 and 1 give false.
                    val b_last = (i ==  (resultList.size - 1))
                    val params = RequestParams()
                    params.url = MyApplication.liveUrl + "p_user_orderItemList.php"
                    params.keys = ApiConstants.orderItemListKeys
                    params.values = arrayOf<String?>(SessionManager.getCustomerID(), s_ordID, getString(R.string.datakey))
                    params.tag = "orderItemList"
                    // Layout is [position in mList, source tag, isLast]. The position is read in
                    // onRequestSuccess and the tag and flag in onOrderItemsLoaded.
                    params.data = arrayOf<Any?>(i,"activeOrders",b_last)
                    // The three values above must match the three orderItemListKeys, or the loop
                    // stops with an exception. Any item requests already sent for earlier orders
                    // stay in flight.
                    if (params.url == null) {
                        throw IllegalStateException("Url must be non-null")
                    }
                    val requestKeys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                    val requestValues = params.values ?: throw IllegalStateException("Values must be non-null")
                    if (requestKeys.size != requestValues.size) {
                        throw IllegalStateException("Keys and Values must be of same length")
                    }
                    ApiRequestTask(this, params, null)
                }
            }
        }

        if (tag == "orderItemList") {
            val containsNoData = response?.contains("NoData")
            // With "NoData", the row keeps its current innerList, but the reply still counts
            // toward finishing below.
            if (!containsNoData!!) {
                var data = ApiRequestTask.parse(response, ApiConstants.orderItemColumns, "result")

                parseResponseInner = ArrayList()
                for (i in data.indices) {
                    var holder = OrderItemList()
                    holder.ordID = data[i][0]
                    holder.prdID = data[i][1]
                    holder.prdQty = data[i][2]
                    holder.prdAmount = data[i][3]
                    holder.prdName = data[i][4]
                    holder.status = data[i][5]
                    holder.currency = data[i][6]
                    holder.secondaryName = data[i][7]
                    parseResponseInner.add(holder)
                }
                // extras is the params.data array built for this request. For example, [2,
                // "activeOrders", true] means row 2, from the active-orders flow, last order.
                val requestData = extras as Array<*>
                val position = requestData[0] as Int
                val sourceTag = requestData[1]

                if( sourceTag == "activeOrders") {
                    (mList[position] as ActiveOrders).innerList = parseResponseInner
                    // Replies may come back in any order, so the row is redrawn with its items
                    adapter.notifyItemChanged(position)
                }
            }
            // This runs for both item replies and "NoData" replies, so the last order still ends
            // loading when it has no items.
            onOrderItemsLoaded(extras);
        }

        /*
            Cart Count
         */
        if (tag == "cartCount") {
            val containsNoData = response?.contains("NoData")
            if (!containsNoData!!)
            {
                // Only the first cell of the first parsed row is read as the count.
                var cartCountData = ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                var cartCount : String?
                try{
                    // A count of 150 shows "99+", and 7 shows "7". A non-numeric value, a null
                    // cell or an empty result throws and falls back to "0".
                    cartCount = if(cartCountData[0][0]!!.toInt()> 99){"99+"} else{ cartCountData[0][0] }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    cartCount = "0"
                }
                tvBadgeCount.setText(cartCount)
            }
        }
    }

    /**
     * A failed order request ends loading with whatever mList holds. A failed item request still
     * reports to onOrderItemsLoaded, so the last order can end loading.
     */
    override fun onRequestFailure(response: String?, keys: Array<String?>?, values: Array<String?>?, tag: Any?, extras: Any?, errorMessage: String?) {
        if ( tag == "activeOrders") {
            loadingFinished = true
            finishLoading()
        }

        if (tag == "orderItemList") {
            onOrderItemsLoaded(extras);
        }
    }

    /**
     * Ends loading when the reply for the last order's items arrives, whether it succeeded or
     * failed.
     */
    private fun onOrderItemsLoaded(extras: Any?) {
        val requestData = extras as Array<*>
        val sourceTag = requestData[1] as String
        val isLast = requestData[2] as Boolean

        // Only the flag decides this, not a count of replies. If the last order's reply arrives
        // first, the overlay is hidden while earlier rows are still filled in one by one by
        // notifyItemChanged.
        if(isLast) {
            if(sourceTag == "activeOrders") {
                loadingFinished = true
            }
            finishLoading()
        }
    }
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Unregisters the receivers registered in onCreate, so broadcasts no longer reach this
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(expansionToggleReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        super.onDestroy()
    }
}
