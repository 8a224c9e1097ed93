/*
 * Shows the signed-in customer's wish list as a two-column paged grid, and lets the user toggle
 * wish-list membership, open product details and change cart quantities from each row. Every
 * server call is built as a RequestParams, checked in sendRequest, and answered through
 * onRequestSuccess or onRequestFailure, which branch on the request tag ("wishlist", "insertCart",
 * "deleteCart", "insertWishlist", "cartCount"). Successful cart and wish-list changes are sent as
 * local broadcasts that this activity also receives, so its own receivers update the row models,
 * the badge and the list. Paging state lives in the companion object, so it is static and outlives
 * any single activity instance.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.listeners.WishListDataObserver
import app.listeners.WishListScrollListener
import app.listeners.WishListSpanLookup
import app.product.list.PlainProductListAdapter
import app.callback.ProductListener
import app.model.ProductModel
import com.dorrarix.jmart2go.session.SessionManager
import app.login.ui.VisibilityAnimator
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.listeners.WishListClickListener

class WishListActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, ProductListener {
    /**
     * Companion fields are static, so one copy is shared by the whole process and kept across
     * activity instances; that is why onCreate resets pageIndex to 1 before the first fetch.
     */
    companion object {
        /**
         * Page number sent to the wish-list service; it advances by one only after a page that
         * returned rows.
         */
        var pageIndex = 1
        @JvmField var isLoading = false
        /**
         * Set when the server answers "NoData" for a page; every fetchWishList call clears it
         * again.
         */
        @JvmField var isEndReached = false
        /**
         * Height of the first cell reported with type 113; zero means it is not known yet.
         */
        var firstCellHeight = 0
        /**
         * These static accessors give outside classes the private list and adapter of a given
         * activity instance.
         */
        @JvmStatic fun getItemList(activity: WishListActivity) = activity.mList
        @JvmStatic fun getAdapter(activity: WishListActivity) = activity.adapter
    }

    private lateinit var viewBack: View
    private lateinit var viewPrimaryMenu: View
    private lateinit var viewSecondaryMenu: View
    private lateinit var tvActivityTitle: TextView
    private lateinit var tvEmptyMessageLabel: TextView
    private lateinit var containerProgressBar: FrameLayout
    private lateinit var tvBadgeCount: TextView
    private lateinit var ivMyCartToolbarIcon: ImageView
    private lateinit var ivSearchToolbarIcon: ImageView
    private lateinit var animUtil: VisibilityAnimator
    private lateinit var recyclerView: RecyclerView
    private lateinit var mList: ArrayList<ProductModel>
    private lateinit var adapter: PlainProductListAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Created on first use by getCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks a view up once per id and returns the stored view after that, e.g. rel_wishlist is
     * found in onCreate and reused by updateEmptyView.
     */
    private fun getCachedView(resId: Int): View {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!!.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * Registers the three local receivers before super.onCreate, and they stay registered until
     * onDestroy, so broadcasts that this activity sends itself also reach them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // +++ Cart Badge Count Receiver
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            cartBadgeReceiver,
            IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent")
        )

        // +++ Wish List Receiver
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            wishListReceiver,
            IntentFilter("com.dorrarix.jmart2go.wishListEvent")
        )

        // +++ Cart Modify Receiver
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            cartModifyReceiver,
            IntentFilter("com.dorrarix.jmart2go.cartModifyEvent")
        )
        // === Set Status Bar Color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Clearing the translucent flag and drawing the system bar background are needed for the
        // statusBarColor set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        window.decorView.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, clears only the light-status-bar bit and keeps every other
                // UI flag, so the status bar icons draw light on the green bar.
                val flags = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                systemUiVisibility = flags
            }
        }

        // super.onCreate runs after the window setup and the receiver registration; setContentView
        // must still come before any findViewById below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wishlist)

        // +++ Toolbar Views
        findViewById<View>(R.id.abl_wishlist).apply {
            // These lookups search only inside the abl_wishlist bar, so matching ids elsewhere in
            // the layout are not picked up.
            viewBack = findViewById(R.id.view_back)
            ivMyCartToolbarIcon = findViewById(R.id.iv_primary_menu_icon)
            viewPrimaryMenu = findViewById(R.id.view_primary_menu)
            ivSearchToolbarIcon = findViewById(R.id.iv_secondary_menu_icon)
            viewSecondaryMenu = findViewById(R.id.view_secondary_menu)
            tvBadgeCount = findViewById(R.id.tv_badge_count)
            tvActivityTitle = findViewById(R.id.tv_activity_title)
        }

        // +++ Empty Views
        tvEmptyMessageLabel = findViewById(R.id.tv_empty_message_label)

        // +++ Progress Bar
        containerProgressBar = findViewById(R.id.container_progress_bar)

        // +++ Animate Views
        animUtil = VisibilityAnimator(this)

        // +++ Text
        tvActivityTitle.text = getString(R.string.wishlist)
        tvEmptyMessageLabel.text = getString(R.string.your_wishlist_is_empty)

        // === Toolbar Icons
        ivMyCartToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_my_cart_white))
        ivSearchToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_toolbar_search))

        // === Recycler View
        mList = ArrayList()
        recyclerView = findViewById(R.id.recyclerView)
        // Two spans per row, laid out vertically; WishListSpanLookup receives this activity to
        // size each item's span.
        gridLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = WishListSpanLookup(this)
        recyclerView.layoutManager = gridLayoutManager
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // ===== Recycler view adapter
        adapter = PlainProductListAdapter(this, this)
        recyclerView.adapter = adapter
        // The data observer is registered before the first notify, so it sees every later list
        // change.
        adapter.registerAdapterDataObserver(WishListDataObserver(this))
        adapter.notifyDataSetChanged()

        // === Click Listeners
        viewBack.setOnClickListener(WishListClickListener(0, this))
        // Each click listener gets an index and this activity: 0 for back, 1 for the primary menu
        // (cart icon), 2 for the secondary menu (search icon).
        viewPrimaryMenu.setOnClickListener(WishListClickListener(1, this))
        viewSecondaryMenu.setOnClickListener(WishListClickListener(2, this))

        // === Scroll listeners
        val scrollListener = WishListScrollListener(this, gridLayoutManager)
        recyclerView.addOnScrollListener(scrollListener)

        // === Fetch My Wish List
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4F, 0)
        // Starts from page 1 because pageIndex is static and may still hold the count from an
        // earlier instance.
        pageIndex = 1
        // The list container stays hidden until the first wish-list reply calls updateEmptyView.
        getCachedView(R.id.rel_wishlist).visibility = View.GONE
        fetchWishList()
        // Both requests go out together; their replies are told apart by tag and may arrive in
        // either order.
        fetchCartCount()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the slide-out-right animation replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onDestroy() {
        // Unregisters the same receiver objects registered in onCreate, so the manager no longer
        // holds this activity.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(wishListReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartModifyReceiver)
        super.onDestroy()
    }

    // type 112 reports the image size, type 113 the cell height
    override fun onLayoutChanged(width: Int, height: Int, type: Int) {
        // Only the first cell height is kept; later reports leave firstCellHeight alone.
        if (type == 113 && firstCellHeight <= 0) {
            firstCellHeight = height
        }
        // For example, a type 113 report with height 300 sets mTargetCellHeight to 300 on every
        // row still at 0 and rebinds each of those rows; rows already set keep their value.
        for (i in 0 until mList.size) {
            val product = mList[i]
            // Only a type 112 report sets the image size, on rows whose size is not known yet.
            if (type == 112 && (product.mTargetImageHeight == 0 ||
                product.mTargetImageWidth == 0)) {
                product.mTargetImageWidth = width
                product.mTargetImageHeight = height
                mList[i] = product
                adapter.notifyItemChanged(i)
            }
            if (type == 113 &&
                product.mTargetCellHeight == 0) {
                product.mTargetCellHeight = height
                mList[i] = product
                adapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * api asynchronous requests
     */
    override fun onRequestSuccess(
        response: String?,
        requestKeys: Array<String>,
        requestValues: Array<String>?,
        requestTag: Any?,
        requestData: Any?,
        jsonTag: String?
    ) {
        // +++ Hide Progress Bar
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
        // +++ wishlist
        if (requestTag == "wishlist") {
            // A reply containing "NoData" means the page has no rows; a null response fails the !!
            // below with a NullPointerException.
            val isEmptyResult = response?.contains("NoData")
            if (!(isEmptyResult!!)) {
                // Each parsed row is a string array in WISHLIST_RESPONSE_KEYS order, and the
                // indices below map those columns onto the model, with the image at 3 and the
                // label at 11.
                val res = ApiRequestTask.parse(response, ApiConstants.WISHLIST_RESPONSE_KEYS, "result")
                // Drops the current last row before appending the new page; with 10 rows, index 9
                // is removed, and the new size 9 is that old index for notifyItemRemoved.
                if (mList.size > 0) {
                    mList.removeAt(mList.size - 1)
                    adapter.notifyItemRemoved(mList.size)
                }
                val initialSize = mList.size
                for (item in res) {
                    val mPrd = ProductModel()
                    // Every row from this reply gets view type 87.
                    mPrd.viewType = 87
                    mPrd.prdID = item[0]
                    mPrd.name = item[1]
                    mPrd.currency = item[2]
                    mPrd.wishlistLabel = item[11]
                    mPrd.amount = item[4]
                    mPrd.wishlist = item[5]
                    mPrd.brand = item[6]
                    mPrd.prdQty = item[7]
                    mPrd.isAdded = item[8]
                    mPrd.newAmount = item[9]
                    mPrd.name2 = item[10]
                    mPrd.image = item[3]
                    mList.add(mPrd)
                }
                isLoading = false
                adapter.differ.submitList(mList)
                val newSize = mList.size
                // The new rows are announced as a range starting at the size before the append:
                // with 9 rows left and 10 parsed, newSize is 19 and the range is (9, 10).
                adapter.notifyItemRangeInserted(initialSize, newSize - initialSize)

                // When the grid is at rest and not scrolled sideways, it scrolls back to the top;
                // post runs the scroll later on the main thread, after the current notifications.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                    recyclerView.scrollX == 0) {
                    recyclerView.post {
                        recyclerView.scrollToPosition(0)
                    }
                }
                // Advances only after rows arrive, so the next fetch asks for the following page.
                pageIndex++
            } else {
                // An empty page marks the end of the list; the last row is still dropped, as in
                // the non-empty case.
                isEndReached = true
                if (mList.size > 0) {
                    mList.removeAt(mList.size - 1)
                    adapter.notifyItemRemoved(mList.size)
                }
            }
            // Runs in both branches, so the container becomes visible and the empty label follows
            // the final list size.
            updateEmptyView()
        }
        // +++ Cart Add / Delete
        if (requestTag == "insertCart" || requestTag == "deleteCart") {
            // Insert and delete replies share this branch: a first field of "Success" refreshes
            // the badge and the row, and any other reply shows a toast and rebinds the row.
            val isError = response?.contains("NoData")
            if (!isError!!) {
                val parsedResult = ApiRequestTask.parse(response, ApiConstants.CART_RESULT_KEYS, "result")
                val isSuccess = parsedResult[0][0] == "Success"
                // The badge broadcast sent on success is caught by cartBadgeReceiver below, which
                // calls fetchCartCount.
                if (isSuccess) {
                    // +++ Refresh Cart Badge Count
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent("com.dorrarix.jmart2go.cartBadgeCountEvent"))
                    // +++ Add / Remove Cart state
                    val values = requestValues as Array<*>
                    // The product id sits at a different index for each request: insert values are
                    // (customer, price, product, quantity, key), so index 2, and delete values are
                    // (customer, product, key), so index 1.
                    var cartItemId = ""
                    if (requestTag == "insertCart") {
                        cartItemId = values[2] as String
                    }
                    if (requestTag == "deleteCart") {
                        cartItemId = values[1] as String
                    }
                    // Request data is (name, position, quantity) for both cart requests, so index
                    // 2 is the new quantity, which is 0 after a delete.
                    val quantity = (requestData as Array<*>)[2] as Int
                    val intent = Intent("com.dorrarix.jmart2go.cartModifyEvent")
                    intent.putExtra("productID", cartItemId)
                    intent.putExtra("quantity", quantity)
                    // This broadcast also reaches cartModifyReceiver in this activity, which
                    // writes the quantity and the added flag into the matching rows.
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                }
                else {
                    ToastBuilder().apply {
                        context = this@WishListActivity
                        details = ToastDetails()
                        setGravity(Gravity.CENTER)
                        setDuration(Toast.LENGTH_SHORT)
                        setText(getString(R.string.cart_updation_failure_message))
                        setError(false)
                        show()
                    }
                    // Rebinding the row at data index 1 (the position) redraws it from its
                    // unchanged model.
                    val pos = (requestData as Array<*>)[1] as Int
                    adapter.notifyItemChanged(pos)
                }
            }
            else {
                ToastBuilder().apply {
                    context = this@WishListActivity
                    details = ToastDetails()
                    setGravity(Gravity.CENTER)
                    setDuration(Toast.LENGTH_SHORT)
                    setText(getString(R.string.cart_updation_failure_message))
                    setError(false)
                    show()
                }
                val pos = (requestData as Array<*>)[1] as Int
                adapter.notifyItemChanged(pos)
            }
        }
        // === Wish List Insert / Delete
        if (requestTag == "insertWishlist") {
            val resContainsError = response?.contains("NoData")
            if (!resContainsError!!) {
                val parsedResult = ApiRequestTask.parse(response, ApiConstants.WISHLIST_RESULT_KEYS, "result")
                val isSuccess = parsedResult[0][0] == "Success"
                if (isSuccess) {
                    // Wish-list requests carry (position, wishList), so position is index 0.
                    val pos = (requestData as Array<*>)[0] as Int
                    // Maps the stored flag to its new value; a flag other than "Y" or "N" gives ""
                    // and falls through to the notify branch.
                    val itemWl = when (mList[pos].wishlist) {
                        "N" -> "Y"
                        "Y" -> "N"
                        else -> ""
                    }

                    // === When User Delete Product From WishList
                    if (itemWl == "N")
                        // Removing the row shifts every later row down by one index.
                        removeItem(pos)
                    else
                        adapter.notifyItemChanged(pos)

                    // Wish-list request values are (product, customer, key), so index 0 is the
                    // product id.
                    val productID = (requestValues as Array<*>)[0] as String
                    // +++ Notify Wish List State Change To Other Fragments
                    val intent  = Intent("com.dorrarix.jmart2go.wishListEvent")
                    intent.putExtra("productID", productID)
                    // This activity's own wishListReceiver gets this broadcast later and flips the
                    // stored flag of any row still holding the product; a row already removed
                    // above is no longer found.
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                }
                else {
                    val pos = (requestData as Array<*>)[0] as Int
                    adapter.notifyItemChanged(pos)
                }
            }
            else {
                val pos = (requestData as Array<*>)[0] as Int
                adapter.notifyItemChanged(pos)
            }
        }
        // === Cart Count
        if (requestTag == "cartCount") {
            val isErrorResult = response?.contains("NoData")
            if (!(isErrorResult!!)) {
                // A count above 99 shows as "99+" (e.g. "150"), "7" shows as it is, and text that
                // is not a number leaves "0".
                val res = ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                var cartCountText = "0"
                try {
                    if (res[0][0].toInt() > 99)
                        cartCountText = "99+"
                    else
                        cartCountText = res[0][0]
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                // +++ Set Badge Count
                tvBadgeCount.text = cartCountText
            }
        }
    }

    override fun onRequestFailure(
        errorMessage: String?,
        requestKeys: Array<String>,
        requestValues: Array<String>?,
        requestTag: Any?,
        requestData: Any?,
        jsonTag: String?
    ) {
        // +++ Hide Progress Bar
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0F, 0)
        // === Wish List Failure
        if (requestTag == "wishlist") {
            // On failure the last row is dropped as on success and isLoading is cleared; pageIndex
            // stays, so a later fetch asks for the same page again.
            if (mList.size > 0) {
                mList.removeAt(mList.size - 1)
                adapter.notifyItemRemoved(mList.size)
            }
            isLoading = false
        }
        // A failed wish-list request only rebinds its row, which then shows its unchanged stored
        // flag.
        if (requestTag == "insertWishlist") {
            val pos = (requestData as Array<*>)[0] as Int
            adapter.notifyItemChanged(pos)
        }
        // === Cart Failure
        if (requestTag == "insertCart" || requestTag == "deleteCart") {
            ToastBuilder().apply {
                context = this@WishListActivity
                details = ToastDetails()
                setGravity(Gravity.CENTER)
                setDuration(Toast.LENGTH_SHORT)
                setText(getString(R.string.cart_updation_failure_message))
                setError(false)
                show()
            }
            val pos = (requestData as Array<*>)[1] as Int
            adapter.notifyItemChanged(pos)
        }
    }

    // ========== Item Click Listeners
    override fun onWishlistToggle(position: Int, wishList: String) {
        // The endpoint follows the stored flag: "N" adds the product and any other value deletes
        // it; both replies come back under the same tag.
        val requestParams = RequestParams().apply {
            url = MyApplication.liveUrl + (if (mList[position].wishlist == "N")
                "p_user_InsWishlist.php" else "p_user_DelWishlist.php")
            keys = ApiConstants.WISHLIST_KEYS
            values =
                arrayOf(mList[position].prdID, SessionManager.getCustomerID(), getString(R.string.datakey))
            tag = "insertWishlist"
            // Position comes first, so the reply handlers read it at index 0.
            data = arrayOf(position, wishList)
        }
        sendRequest(requestParams)
    }

    /**
     * Opens the detail screen with only the product id; this activity is not finished, so going
     * back returns here.
     */
    override fun onSelect(position: Int) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("productID", mList[position].prdID)
        startActivity(intent)
    }

    override fun onAddToCart(position: Int) {
        val model = mList[position]
        val name = model.name
        val prdId = model.prdID
        val price = model.amount
        val quantity = model.quantityOrDefault
        // Adds one to the cart quantity: prdQty "2" sends 3, and an empty prdQty counts as 0.
        val newQuantity = Integer.parseInt(quantity) + 1
        val requestParams = RequestParams().apply {
            url = MyApplication.liveUrl + "p_user_InsCart.php"
            keys = ApiConstants.INSERT_CART_KEYS
            values = arrayOf(SessionManager.getCustomerID(), price, prdId, newQuantity.toString(), getString(R.string.datakey))
            tag = "insertCart"
            // The data (name, position, quantity) is read back by the cart reply handlers.
            data = arrayOf(name, position, newQuantity)
        }
        sendRequest(requestParams)
    }

    override fun onIncreaseQuantity(position: Int) {
        val model = mList[position]
        val name = model.name
        val prdId = model.prdID
        val price = model.amount.toString()
        val quantity = model.quantityOrDefault
        // Same request as onAddToCart: one more of this product, e.g. prdQty "4" sends 5.
        val newQuantity = Integer.parseInt(quantity) + 1
        val requestParams = RequestParams().apply {
            url = MyApplication.liveUrl + "p_user_InsCart.php"
            keys = ApiConstants.INSERT_CART_KEYS
            values = arrayOf(SessionManager.getCustomerID(), price, prdId, newQuantity.toString(), getString(R.string.datakey))
            tag = "insertCart"
            data = arrayOf(name, position, newQuantity)
        }
        sendRequest(requestParams)
    }

    /**
     * Lowers the quantity by one and sends at most one request: 3 sends an insert with 2, 1 sends
     * a delete, and 0 sends nothing.
     */
    override fun onDecreaseQuantity(position: Int) {
        val model = mList[position]
        val name = model.name
        val prdId = model.prdID
        val price = model.amount
        val quantity = model.quantityOrDefault
        var qty = Integer.parseInt(quantity)
        if (qty > 0) {
            qty--
            var insertParams: RequestParams? = null
            var deleteParams: RequestParams? = null
            if (qty > 0) {
                insertParams = RequestParams().apply {
                    url = MyApplication.liveUrl + "p_user_InsCart.php"
                    keys = ApiConstants.INSERT_CART_KEYS
                    values = arrayOf(
                        SessionManager.getCustomerID(),
                        price.toString(),
                        prdId,
                        qty.toString(),
                        getString(R.string.datakey)
                    )
                    tag = "insertCart"
                    data = arrayOf(name, position, (qty))
                }
            }
            if (insertParams != null)
                sendRequest(insertParams)
            if (qty == 0) {
                deleteParams = RequestParams().apply {
                    url = MyApplication.liveUrl + "p_user_DelCart.php"
                    keys = ApiConstants.DELETE_CART_KEYS
                    values = arrayOf(SessionManager.getCustomerID(), prdId, getString(R.string.datakey))
                    tag = "deleteCart"
                    // qty is 0 here, so the modify broadcast after a successful reply marks the
                    // row as not added.
                    data = arrayOf(name, position, qty)
                }
            }
            if (deleteParams != null)
                sendRequest(deleteParams)
        }
    }

    /**
     * Removes one row, and every later row moves down one index; e.g. removing index 2 from 5 rows
     * moves rows 3 and 4 to 2 and 3.
     */
    fun removeItem(pos: Int) {
        mList.removeAt(pos)
        adapter.notifyItemRangeRemoved(pos, 1)
        adapter.notifyDataSetChanged()
    }

    // === Empty Test

    fun updateEmptyView() {
        // Shows the list container, then shows the empty label only when no rows are left.
        getCachedView(R.id.rel_wishlist).visibility = View.VISIBLE
        tvEmptyMessageLabel.visibility = if (mList.size == 0) View.VISIBLE else View.GONE
    }

    // === Requests

    // Validates the request parameters and starts the request
    private fun sendRequest(requestParams: RequestParams) {
        // Each failed check throws IllegalStateException with its message before any request is
        // made; keys and values pair up by index.
        checkNotNull(requestParams.url) { "Url must be non-null" }
        val keys = checkNotNull(requestParams.keys) { "Keys must be non-null" }
        val values = checkNotNull(requestParams.values) { "Values must be non-null" }
        check(keys.size == values.size) { "Keys and Values must be of same length" }
        // This activity is passed as the callback, so replies come back through onRequestSuccess
        // or onRequestFailure with the tag set here.
        ApiRequestTask(this, requestParams, null)
    }

    fun fetchWishList() {
        // Marks a load in progress and clears the end flag before asking for pageIndex; the
        // success handler clears isLoading after appending rows, and the failure handler always
        // clears it.
        isLoading = true
        isEndReached = false
        val params = RequestParams().apply {
            url = MyApplication.liveUrl + "p_user_wishlist.php"
            keys = ApiConstants.WISHLIST_PAGE_KEYS
            values =
                arrayOf(SessionManager.getCustomerID(), pageIndex.toString(), getString(R.string.datakey))
            tag = "wishlist"
        }
        sendRequest(params)
    }

    fun fetchCartCount() {
        val requestParams = RequestParams().apply {
            url = MyApplication.liveUrl + "p_user_CartCount.php"
            keys = ApiConstants.CART_COUNT_KEYS
            values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
            tag = "cartCount"
        }
        sendRequest(requestParams)
    }

    // === Broadcast Receivers
    private val wishListReceiver = object : BroadcastReceiver() {

        // Flips the flag of each row with this product id; a row that was "Y" is removed and the
        // scan stops, since the indices after it have shifted.
        override fun onReceive(context: Context, intent: Intent) {
            val productID = intent.getStringExtra("productID")
            val itemList = mList
            val adapter = this@WishListActivity.adapter
            // A null id or an empty list leaves every row unchanged.
            if (productID != null && itemList.size > 0) {
                for (i in 0 until itemList.size) {
                    if (itemList[i].prdID == productID) {
                        val wishList = itemList[i].wishlist
                        itemList[i].wishlist = if (wishList == "Y") "N" else "Y"
                        adapter.notifyItemChanged(i)
                        if (wishList == "Y") {
                            removeItem(i)
                            return
                        }
                    }
                }
            }
        }
    }

    private val cartBadgeReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Any badge broadcast, with or without extras, triggers a fresh cart-count request.
            fetchCartCount()
        }
    }

    private val cartModifyReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val cartItemId = intent.getStringExtra("productID")
            // -1 marks a missing quantity extra, which the check below rejects, along with null or
            // empty ids.
            val qty = intent.getIntExtra("quantity", -1)
            val itemList = mList
            val adapter = this@WishListActivity.adapter
            if (cartItemId != null && cartItemId.isNotEmpty() && qty >= 0 && itemList.size > 0) {
                for (i in 0 until itemList.size) {
                    if (itemList[i].prdID == cartItemId) {
                        // A positive quantity is stored and the row is marked added; 0 clears the
                        // quantity to "" and marks the row not added. Every matching row is
                        // updated, not just the first.
                        if (qty > 0) {
                            itemList[i].prdQty = "$qty"
                            itemList[i].isAdded = "Y"
                        } else {
                            itemList[i].prdQty = ""
                            itemList[i].isAdded = "N"
                        }
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }
}
