/*
 * Shows a paged, two-column grid of products for one category, or for one of three fixed lists
 * (today deals, latest products, bulk savings), chosen by the IntentValues parcel the screen is
 * started with. Each load method builds a RequestParams and hands it to ApiRequestTask with a tag.
 * The onRequestSuccess and onRequestFailure callbacks then branch on that tag to fill productList,
 * the category chips, the cart badge or an error dialog. Cart and wishlist replies do not edit
 * rows directly: a successful reply is rebroadcast through LocalBroadcastManager, and the three
 * receivers update the matching rows and the badge. Paging state lives in the companion object and
 * is reset in onCreate and whenever a new chip is picked.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.ApiRequestTask.ApiCallback
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.session.SessionManager
import app.payment.parcel.IntentValues
import app.listeners.LoginCheckDialogFragment
import app.listeners.ProductByCategoryDataObserver
import app.listeners.ProductByCategoryScrollListener
import app.listeners.ProductSpanSizeLookup
import app.ui.adapter.MultiViewTypeAdapter
import app.product.list.PlainProductListAdapter
import app.callback.ItemClickListener
import app.callback.ProductListener
import app.model.CategorySelectionMenuModel
import app.model.ProductModel
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.dialog.AlertDialogHelper.ButtonListener
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.listeners.ProductByCategoryClickListener

/**
 * Serves as the callback for network results, chip taps, dialog buttons and product row actions,
 * so every reply and click ends in one of the overrides below.
 */
class ProductByCategoryActivity : AppCompatActivity(),
    ApiCallback, ItemClickListener, ButtonListener, ProductListener {
    /**
     * Toolbar views, all looked up inside abl_products_by_category in onCreate; being lateinit,
     * any access before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var viewBack: View
    /**
     * Bound to the toolbar's primary menu slot and given the cart drawable in onCreate.
     */
    lateinit var ivMyCartToolbarIcon: ImageView
    /**
     * Bound to the secondary menu slot and given the search drawable in onCreate.
     */
    lateinit var ivSearchToolbarIcon: ImageView
    lateinit var viewSecondaryMenu: View
    /**
     * Shows the count from the cartCount reply, capped at "99+"; it is INVISIBLE rather than GONE
     * when logged out, so it keeps its space.
     */
    lateinit var tvBadgeCount: TextView
    lateinit var viewPrimaryMenu: View
    /**
     * Overlay shown at alpha 0.4 while a first page or a new chip loads, and faded out when a list
     * reply or any failure arrives.
     */
    lateinit var containerProgressBar: FrameLayout
    lateinit var tvProductsByCategoryTitle: TextView
    lateinit var animUtil: VisibilityAnimator
    /**
     * Empty-state label inside rel_products_by_category; updateEmptyState shows it only when
     * productList has no rows.
     */
    lateinit var tvEmptyMessageLabel: TextView
    lateinit var rvProductsByCategory: RecyclerView
    lateinit var relProductsByCategoryParent: RelativeLayout
    /**
     * Backing list of the grid; the receivers and companion getters reach this same list, so rows
     * are edited in place and then announced with notify calls on adapter.
     */
    lateinit var productList: ArrayList<ProductModel>
    lateinit var adapter: PlainProductListAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var ablCategoriesMenu: AppBarLayout
    lateinit var rvCategoriesMenu: RecyclerView
    /**
     * Typed Any but filled only with CategorySelectionMenuModel; onItemClick casts every element,
     * so adding any other type would throw ClassCastException.
     */
    lateinit var categoryList: ArrayList<Any>
    lateinit var categoryAdapter: MultiViewTypeAdapter
    /**
     * Replaced in onCreate from the saved state or the launch intent; its type and code pick which
     * list loads, and its category id goes into the subcategory and product requests.
     */
    var intentValues = IntentValues()

    /**
     * Cart Badge Count Receiver
     */
    val cartBadgeCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any cart badge event, including those this activity sends after a cart change,
            // triggers a fresh cartCount request; no count is read from the intent.
            loadCartCount()
        }
    }

    /**
     * Wish List Receiver
     */
    val wishListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing productID skips the loop below, so an event without the extra changes
            // nothing.
            val productID = intent.getStringExtra("productID")
            val productList: ArrayList<ProductModel> =
                getProductList(this@ProductByCategoryActivity)
            val productAdapter: PlainProductListAdapter =
                getProductAdapter(this@ProductByCategoryActivity)
            if (productID != null && productList.size > 0) {
                val size: Int = productList.size
                // Scans every row rather than stopping at the first match, so every row holding
                // the same product ID flips.
                for (i in 0 until size) {
                    if (productList[i].prdID == productID) {
                        val wishList: String = productList[i].wishlist
                        // Flips the flag: "Y" becomes "N", and any other value becomes "Y".
                        productList[i].wishlist = if (wishList == "Y") "N" else "Y"
                        // Redraws only this row; because change animations are off, it updates in
                        // place without a fade.
                        productAdapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Cart Modify Receiver
     */
    val cartModifyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val productID = intent.getStringExtra("productID")
            // The default -1 marks a missing quantity, which the check below rejects, so an
            // explicit 0 is the only way to signal a removal.
            val quantity = intent.getIntExtra("quantity", -1)
            val productList: ArrayList<ProductModel> =
                getProductList(this@ProductByCategoryActivity)
            val productAdapter: PlainProductListAdapter =
                getProductAdapter(this@ProductByCategoryActivity)
            if (productID != null && productID.length > 0 && quantity >= 0 && productList.size > 0) {
                val size: Int = productList.size
                for (i in 0 until size) {
                    if (productList[i].prdID == productID) {
                        // Example: quantity 3 stores "3" and isAdded "Y"; quantity 0 clears prdQty
                        // and sets isAdded "N", so a later decrease on that row sends nothing.
                        if (quantity > 0) {
                            productList[i].prdQty = quantity.toString()
                            productList[i].isAdded = "Y"
                        } else {
                            productList[i].prdQty = ""
                            productList[i].isAdded = "N"
                        }
                        productAdapter.notifyItemChanged(i)
                        productAdapter.notifyDataSetChanged()
                        getProductRecyclerView(this@ProductByCategoryActivity).scrollY
                    }
                }
            }
        }
    }

    /**
     * Event receiver when activity is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Subscribe to cart badge count event
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            cartBadgeCountReceiver,
            IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent")
        )

        // Subscribe to wish list event
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            wishListReceiver, IntentFilter("com.dorrarix.jmart2go.wishListEvent")
        )

        // Subscribe to cart modify event
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            cartModifyReceiver, IntentFilter("com.dorrarix.jmart2go.cartModifyEvent")
        )
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // finally change the color to desired color:
        window.statusBarColor = ContextCompat.getColor(
            applicationContext,
            R.color.accent_green
        )
        val decor: View = window.decorView
        // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR keeps the status bar icons light on the green
        // bar; the flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // clear the light status bar flag
            decor.systemUiVisibility =
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        // The three receivers are registered before super.onCreate and removed again in onDestroy.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_by_category)
        // After recreation the saved bundle wins over the launch intent, so the values written by
        // onSaveInstanceState are used.
        val parcelable: Parcelable? = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("intentValues")
        } else {
            intent.getParcelableExtra("intentValues")
        }
        // The !! throws NullPointerException when neither source carries "intentValues", so the
        // screen must always be started with that extra.
        intentValues = parcelable!! as IntentValues

        // Toolbar
        val abl: View = findViewById(R.id.abl_products_by_category)
        viewBack = abl.findViewById(R.id.view_back)
        ivMyCartToolbarIcon = abl.findViewById(R.id.iv_primary_menu_icon)
        viewPrimaryMenu = abl.findViewById(R.id.view_primary_menu)
        ivSearchToolbarIcon = abl.findViewById(R.id.iv_secondary_menu_icon)
        viewSecondaryMenu = abl.findViewById(R.id.view_secondary_menu)
        tvBadgeCount = abl.findViewById(R.id.tv_badge_count)
        tvProductsByCategoryTitle = abl.findViewById(R.id.tv_activity_title)

        // Products Container
        val emptyMessageContainer = findViewById<View>(
            R.id.rel_products_by_category
        )
        tvEmptyMessageLabel = emptyMessageContainer.findViewById(R.id.tv_empty_message_label)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)
        relProductsByCategoryParent = findViewById(R.id.rel_products_by_category_parent)
        ablCategoriesMenu = findViewById(R.id.abl_categories_menu)
        // Login state is read only here, so the badge's visibility is not updated if the session
        // changes while this screen stays open.
        tvBadgeCount.setVisibility(if (SessionManager.isLoggedIn()) View.VISIBLE else View.INVISIBLE)
        ivMyCartToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_my_cart_white))
        ivSearchToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_toolbar_search))
        // Any other type leaves the layout's default title.
        if (intentValues.getType() == "productByCategory" || intentValues.getType() == "categoryMenu") {
            tvProductsByCategoryTitle.setText(intentValues.getTitle())
        }
        // Must exist before the adapter is built and before any reply arrives, since every
        // callback and receiver indexes into it.
        productList = ArrayList<ProductModel>()
        // The grid sits inside rel_products_by_category, which stays hidden until updateEmptyState
        // runs.
        rvProductsByCategory = emptyMessageContainer.findViewById(R.id.recyclerView)
        // Two spans per row, with ProductSpanSizeLookup deciding how many spans each item takes.
        gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.setSpanSizeLookup(ProductSpanSizeLookup(this))
        rvProductsByCategory.setLayoutManager(gridLayoutManager)
        (rvProductsByCategory.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false
        adapter = PlainProductListAdapter(this, this)
        rvProductsByCategory.setAdapter(adapter)
        // The observer is registered before the first notify, so it also sees this initial empty
        // refresh.
        adapter.registerAdapterDataObserver(ProductByCategoryDataObserver(this))
        adapter.notifyDataSetChanged()

        // Category menu
        categoryList = ArrayList<Any>()
        rvCategoriesMenu = findViewById(R.id.rv_categories_menu)
        val rvCategoryHorizontalLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
        rvCategoriesMenu.setLayoutManager(rvCategoryHorizontalLayoutManager)
        // categoryList is handed in here and later edited in place, with each change then
        // announced by notifyDataSetChanged on this adapter.
        categoryAdapter = MultiViewTypeAdapter(categoryList, this, 111)
        rvCategoriesMenu.setAdapter(categoryAdapter)

        // Events
        viewBack.setOnClickListener(
            ProductByCategoryClickListener(
                0,
                this
            )
        )
        // Each toolbar target gets its own ProductByCategoryClickListener, told apart only by the
        // index 0, 1 or 2 passed with this activity.
        viewPrimaryMenu.setOnClickListener(
            ProductByCategoryClickListener(
                1,
                this
            )
        )
        viewSecondaryMenu.setOnClickListener(
            ProductByCategoryClickListener(
                2,
                this
            )
        )
        // Receives the same layout manager set on the grid, so positions it reads match the
        // displayed rows.
        rvProductsByCategory.addOnScrollListener(
            ProductByCategoryScrollListener(
                this,
                gridLayoutManager
            )
        )
        // Shows the progress overlay for the first load; the list handlers, the empty-subcategory
        // case and onRequestFailure fade it out again.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        // page and noMoreData are companion fields shared by all instances, so they are reset
        // here; otherwise a new visit would continue from the page the previous visit reached.
        page = 1
        val productsContainer = findViewById<RelativeLayout>(
            R.id.rel_products_by_category
        )
        // The products container stays hidden until the first list reply calls updateEmptyState.
        productsContainer.visibility = View.GONE
        noMoreData = false
        // A category screen asks only for subcategories here; that reply's success path builds the
        // chips and then calls loadProductsByCategory.
        if (intentValues.getType() == "productByCategory") {
            loadSubCategories()
        }
        // "DD", "LP" and "BS" map to today deals, latest products and bulk savings; any other code
        // starts no product request.
        if (intentValues.getType() == "categoryMenu") {
            when (intentValues.getCode()) {
                "DD" -> loadTodayDeals()
                "LP" -> loadLatestProducts()
                "BS" -> loadBulkSavings()
            }
        }
        KeyboardDismisser(this, relProductsByCategoryParent)
        // Requested even when logged out, although the badge is invisible in that case.
        loadCartCount()
    }

    /**
     * Stores measured sizes on the products and refreshes the changed rows
     * type 112 carries the image size, type 113 the cell height
     */
    override fun onLayoutChanged(width: Int, height: Int, type: Int) {
        // firstCellHeight keeps the first positive height from a type-113 report; later reports
        // still fill rows that have no height yet.
        if (type == 113 && firstCellHeight <= 0) {
            firstCellHeight = height
        }
        var i = 0
        val size: Int = productList.size
        while (i < size) {
            val productModel: ProductModel = productList[i]
            // Rows keep a size once set: only rows whose width or height is still 0 take the
            // reported image size. Example: if 2 of 6 rows have 0 there, a report of 300 by 400
            // sets and redraws just those 2.
            if (type == 112 && (productModel.mTargetImageHeight == 0 || productModel.mTargetImageWidth == 0)) {
                productModel.mTargetImageWidth = width
                productModel.mTargetImageHeight = height
                productList[i] = productModel
                adapter.notifyItemChanged(i)
            }
            // The same rule applies to the cell height: rows already holding a non-zero height are
            // skipped.
            if (type == 113 && productModel.mTargetCellHeight == 0) {
                productModel.mTargetCellHeight = height
                productList[i] = productModel
                adapter.notifyItemChanged(i)
            }
            i++
        }
    }

    /**
     * Activity back button event listener
     */
    override fun onBackPressed() {
        // Finishes without calling super.onBackPressed, so entries the login dialogs pushed onto
        // the fragment back stack are not popped first.
        this@ProductByCategoryActivity.finish()
    }

    /**
     * onRequestSuccess
     * Network Connection successful data handling event
     *
     * @param response : Contains json response string
     * @param keys     : Keys passed in api
     * @param values   : Values passed in api
     * @param tag      : Unique identifier to identify the api source and destination for handling response
     */
    override fun onRequestSuccess(
        response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?,
        extras: Any?, message: String?
    ) {
        // Shared step for the four list tags: it clears loading and drops the last row before a
        // new page is added. Example: with 21 rows, index 20 is removed and notifyItemRemoved(20)
        // follows, since size is already 20. On the first page the list is empty and nothing is
        // removed.
        if (tag == "productsByCategory" || tag == "todayDeals" || tag == "latestProducts" || tag == "bulkSavings") {
            loading = false
            if (productList.size > 0) {
                productList.removeAt(productList.size - 1)
                adapter.notifyItemRemoved(productList.size)
            }
        }

        // Products by category response
        if (tag == "productsByCategory") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
            // canLoadMore is set true on every product-by-category reply and turned off again only
            // when the reply contains "NoData".
            SessionManager.setCanLoadMore(true)
            // A plain substring test: any reply containing "NoData" anywhere counts as the last
            // page, and page is not advanced.
            if (response!!.contains("NoData")) {
                SessionManager.setCanLoadMore(false)
                noMoreData = true
            } else {
                // Each parsed row is an array of columns in the order of
                // ApiConstants.productsByCategoryResponse; the indices 0 to 11 below must follow
                // that order.
                val parsed =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.productsByCategoryResponse,
                        "result"
                    )
                // start is the first new index, so notifyItemRangeInserted covers only the
                // appended rows. Example: 20 rows plus 10 parsed gives start 20 and count 10.
                val start: Int = productList.size
                for (i in parsed.indices) {
                    val productModel = ProductModel()
                    productModel.viewType = 87
                    productModel.prdID = parsed[i][0]
                    productModel.name = parsed[i][1]
                    productModel.currency = parsed[i][2]
                    productModel.image = parsed[i][3]
                    productModel.amount = parsed[i][4]
                    productModel.wishlist = parsed[i][5]
                    productModel.brand = parsed[i][6]
                    productModel.prdQty = parsed[i][7]
                    productModel.isAdded = parsed[i][8]
                    productModel.newAmount = parsed[i][9]
                    productModel.name2 = parsed[i][10]
                    productModel.wishlistLabel = parsed[i][11]
                    productList.add(productModel)
                }
                adapter.submitList(productList)
                val end: Int = productList.size
                adapter.notifyItemRangeInserted(start, end - start)
                // Only after the first page, and only while the grid is idle at scrollY 0, a
                // scroll to row 0 is posted so it runs after the inserted rows are laid out.
                if (rvProductsByCategory.scrollState == RecyclerView.SCROLL_STATE_IDLE && rvProductsByCategory.scrollY == 0 && page == 1) {
                    rvProductsByCategory.post(
                        ScrollToPositionRunnable(
                            ScrollToPositionRunnable.PRODUCTSBYCATEGORY, this
                        )
                    )
                }
                // page advances only after a page with data; the next loadProductsByCategory call
                // sends the new value.
                page++
            }
            // Runs for data and "NoData" replies alike, so the container becomes visible and the
            // empty message appears whenever productList is still empty.
            updateEmptyState()
        }
        // One tag covers both adding and removing a wishlist entry; onWishlistToggle picks the
        // endpoint, and this branch only needs to know whether the request succeeded.
        if (tag == "insertWishlist") {
            if (!response!!.contains("NoData")) {
                val parsed =
                    ApiRequestTask.parse(response, ApiConstants.WISHLIST_RESULT_KEYS, "result")
                // values[0] is the product ID, matching the first slot of the array built in
                // onWishlistToggle.
                val productID: String = (values as Array<*>)[0] as String
                if (parsed[0][0] == "Success") {
                    // The row flag is not touched here; wishListReceiver flips it when the
                    // broadcast arrives, and any other receiver registered for that action in the
                    // process also gets the event.
                    sendWishListBroadcast(productID)
                    return
                }
            }
            // extras[0] is the row position stored by onWishlistToggle. On failure the row is redrawn
            // with its unchanged flag.
            adapter.notifyItemChanged((extras as Array<*>)[0] as Int)
            rvProductsByCategory.scrollY
            adapter.notifyDataSetChanged()
        }
        if (tag == "insertCart" || tag == "deleteCart") {
            if (!response!!.contains("NoData")) {
                val parsed =
                    ApiRequestTask.parse(response, ApiConstants.CART_RESULT_KEYS, "result")
                if (parsed[0][0] == "Success") {
                    // For insertCart the values are customer, amount, product, quantity and key,
                    // so the product is at index 2; for deleteCart they are customer, product and
                    // key, so index 1.
                    var productID = if (tag == "insertCart") (values as Array<*>)[2] as String else ""
                    if (tag == "deleteCart") {
                        productID = (values as Array<*>)[1] as String
                    }
                    // extras follow the data array of name, position and quantity built by the
                    // cart methods, so index 2 is the new total; a delete passes 0, which
                    // cartModifyReceiver turns into an empty quantity with isAdded "N".
                    sendCartModifyBroadcast(productID, (extras as Array<*>)[2] as Int)
                    // Fires cartBadgeCountReceiver, which requests the count again rather than
                    // computing it locally.
                    sendCartBadgeCountBroadcast()
                    return
                }
            }
            // Reached on "NoData" or when the first result column is not "Success".
            val toastBuilder: ToastBuilder = ToastBuilder()
            toastBuilder.context = (this)
            toastBuilder.details = (ToastDetails())
            toastBuilder.setGravity(Gravity.CENTER)
            toastBuilder.setDuration(Toast.LENGTH_SHORT)
            toastBuilder.setText(getString(R.string.cart_updation_failure_message))
            toastBuilder.setError(false)
            toastBuilder.show()
            // Index 1 of extras is the row position; redrawing it shows the quantity still stored
            // in the model, since the model is changed only by cartModifyReceiver.
            adapter.notifyItemChanged((extras as Array<*>)[1] as Int)
        }
        // Same flow as productsByCategory, with the today deals column layout and no change to
        // canLoadMore.
        if (tag == "todayDeals") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
            if (response!!.contains("NoData")) {
                noMoreData = true
            }
            if (!response.contains("NoData")) {
                val parsed =
                   ApiRequestTask.parse(response, ApiConstants.todayDealsResponse, "result")
                val start: Int = productList.size
                for (i in parsed.indices) {
                    val productModel = ProductModel()
                    productModel.viewType = 87
                    productModel.prdID = parsed[i][0]
                    productModel.name = parsed[i][1]
                    productModel.currency = parsed[i][2]
                    productModel.image = parsed[i][3]
                    productModel.amount = parsed[i][4]
                    productModel.wishlist = parsed[i][5]
                    productModel.brand = parsed[i][6]
                    productModel.prdQty = parsed[i][7]
                    productModel.isAdded = parsed[i][8]
                    productModel.newAmount = parsed[i][9]
                    productModel.name2 = parsed[i][10]
                    productModel.wishlistLabel = parsed[i][11]
                    productList.add(productModel)
                }
                adapter.submitList(productList)
                val end: Int = productList.size
                adapter.notifyItemRangeInserted(start, end - start)
                // The scroll to row 0 follows the same idle, scrollY 0 and first-page condition as
                // the other lists.
                if (rvProductsByCategory.scrollState == RecyclerView.SCROLL_STATE_IDLE && rvProductsByCategory.scrollY == 0 && page == 1) {
                    rvProductsByCategory.post(
                        ScrollToPositionRunnable(
                            ScrollToPositionRunnable.TODAYDEALS,
                            this
                        )
                    )
                }
                page++
            }
            updateEmptyState()
        }
        // Same flow again for bulk savings, with its own column layout.
        if (tag == "bulkSavings") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
            if (response!!.contains("NoData")) {
                noMoreData = true
            }
            if (!response.contains("NoData")) {
                val parsed =
                  ApiRequestTask.parse(response, ApiConstants.bulkSavingsResponse, "result")
                val start: Int = productList.size
                for (i in parsed.indices) {
                    val productModel = ProductModel()
                    productModel.viewType = 87
                    productModel.prdID = parsed[i][0]
                    productModel.name = parsed[i][1]
                    productModel.currency = parsed[i][2]
                    productModel.image = parsed[i][3]
                    productModel.amount = parsed[i][4]
                    productModel.wishlist = parsed[i][5]
                    productModel.brand = parsed[i][6]
                    productModel.prdQty = parsed[i][7]
                    productModel.isAdded = parsed[i][8]
                    productModel.newAmount = parsed[i][9]
                    productModel.name2 = parsed[i][10]
                    // No label column is read for this list, so the label is left empty for every
                    // row.
                    productModel.wishlistLabel = ""
                    productList.add(productModel)
                }
                adapter.submitList(productList)
                val end: Int = productList.size
                adapter.notifyItemRangeInserted(start, end - start)
                if (rvProductsByCategory.scrollState == RecyclerView.SCROLL_STATE_IDLE && rvProductsByCategory.scrollY == 0 && page == 1) {
                    rvProductsByCategory.post(
                        ScrollToPositionRunnable(
                            ScrollToPositionRunnable.BULKSAVINGS,
                            this
                        )
                    )
                }
                page++
            }
            updateEmptyState()
        }
        // Same flow for latest products, with its own column layout and an empty label.
        if (tag == "latestProducts") {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
            if (response!!.contains("NoData")) {
                noMoreData = true
            }
            // Parsing here runs only when the reply contains "result", whereas the other lists
            // test for the absence of "NoData"; a reply with neither string adds nothing and
            // leaves page unchanged.
            if (response.contains("result")) {
                val parsed =
                    ApiRequestTask.parse(
                        response,
                        ApiConstants.latestProductsResponse,
                        "result"
                    )
                val start: Int = productList.size
                for (i in parsed.indices) {
                    val productModel = ProductModel()
                    productModel.viewType = 87
                    productModel.prdID = parsed[i][0]
                    productModel.name = parsed[i][1]
                    productModel.currency = parsed[i][2]
                    productModel.image = parsed[i][3]
                    productModel.amount = parsed[i][4]
                    productModel.wishlist = parsed[i][5]
                    productModel.brand = parsed[i][6]
                    productModel.prdQty = parsed[i][7]
                    productModel.isAdded = parsed[i][8]
                    productModel.newAmount = parsed[i][9]
                    productModel.name2 = parsed[i][10]
                    productModel.wishlistLabel = ""
                    productList.add(productModel)
                }
                adapter.submitList(productList)
                val end: Int = productList.size
                adapter.notifyItemRangeInserted(start, end - start)
                if (rvProductsByCategory.scrollState == RecyclerView.SCROLL_STATE_IDLE && rvProductsByCategory.scrollY == 0 && page == 1) {
                    rvProductsByCategory.post(
                        ScrollToPositionRunnable(
                            ScrollToPositionRunnable.LATESTPRODUCTS,
                            this
                        )
                    )
                }
                page++
            }
            updateEmptyState()
        }
        if (tag == "cartCount") {
            if (!response!!.contains("NoData")) {
                val parsed =
                    ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                // Stays "0" when the value is null or not an Int, since the exception is caught
                // after printing. Example: "7" shows 7 and "150" shows 99+.
                var cartCount = "0"
                try {
                    cartCount = if (parsed[0][0]!!.toInt() > 99) {
                        "99+"
                    } else {
                        parsed[0][0]
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // On a "NoData" reply this line is skipped and the badge keeps its previous text.
                tvBadgeCount.setText(cartCount)
            }
        }
        if (tag == "subCategory") {
            if (!response!!.contains("NoData")) {
                val parsed =
                    ApiRequestTask.parse(response, ApiConstants.subCategoryResponse, "result")
                // The chips are rebuilt from scratch each time, so a retried request does not
                // duplicate them.
                clearCategories()
                ablCategoriesMenu.visibility = View.VISIBLE
                // The "All items" chip with id "0" always comes first and starts selected, and
                // selectedCategoryId "0" goes with the next product request.
                val categoryModel = CategorySelectionMenuModel()
                categoryModel.categoryId = "0"
                categoryModel.categoryName = getString(R.string.all_items)
                categoryModel.isSelected = true
                selectedCategoryId = "0"
                categoryList.add(categoryModel)
                for (i in parsed.indices) {
                    val subCategoryModel = CategorySelectionMenuModel()
                    subCategoryModel.categoryId = parsed[i][0]
                    subCategoryModel.categoryName = parsed[i][1]
                    categoryList.add(subCategoryModel)
                }
                categoryAdapter.notifyDataSetChanged()
                // Products are requested only after the chips exist, so the first product request
                // on a category screen always uses id "0".
                loadProductsByCategory()
            } else {
                // An empty subcategory reply is handled like a failure: the progress overlay hides
                // and a non-cancelable dialog offers to try again or discard.
                animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
                val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
                builder.context = (this)
                builder.details = (AlertDetails())
                builder.setMessage(getString(R.string.volley_technical_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                // onPositive reloads only when it sees tag "subCategory" and extras equal to the
                // retry string, the two values set on this builder.
                builder.setPositiveData("subCategory")
                builder.setNegativeData(getString(R.string.retry))
                builder.setListener(this)
                builder.build()
            }
        }
    }

    /**
     * handleError
     * Event triggered when a request fails
     *
     * @param response : Contains the error message
     * @param keys     : Keys passed in api
     * @param values   : Values passed in api
     * @param tag      : Unique identifier to identify the api source and destination for handling error
     */
    override fun onRequestFailure(
        response: String?,
        keys: Array<String>?,
        values: Array<String>?,
        tag: Any?,
        extras: Any?,
        message: String?
    ) {
        // The overlay hides for every failed request, including cart, wishlist and badge requests.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
        if (tag == "productsByCategory" || tag == "todayDeals" || tag == "latestProducts" || tag == "bulkSavings") {
            // canLoadMore is switched off here; only a later productsByCategory reply switches it
            // back on.
            SessionManager.setCanLoadMore(false)
            // Same last-row removal as on success, so the row count ends the same either way.
            if (productList.size > 0) {
                productList.removeAt(productList.size - 1)
                adapter.notifyItemRemoved(productList.size)
            }
            updateEmptyState()
            // loading is cleared only after the empty state is shown.
            loading = false
        }
        if (tag == "insertWishlist") {
            // Redraws the row so it shows its unchanged wishlist flag.
            adapter.notifyItemChanged((extras as Array<*>)[0] as Int)
        }
        // Same toast and row redraw as an unsuccessful cart reply.
        if (tag == "insertCart" || tag == "deleteCart") {
            val toastBuilder: ToastBuilder = ToastBuilder()
            toastBuilder.context = (this)
            toastBuilder.details = (ToastDetails())
            toastBuilder.setGravity(Gravity.CENTER)
            toastBuilder.setDuration(Toast.LENGTH_SHORT)
            toastBuilder.setText(getString(R.string.cart_updation_failure_message))
            toastBuilder.setError(false)
            toastBuilder.show()
            adapter.notifyItemChanged((extras as Array<*>)[1] as Int)
        }
        if (tag == "subCategory") {
            val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
            builder.context = (this)
            builder.details = (AlertDetails())
            // Unlike the "NoData" case, the dialog text here is the failure response itself.
            builder.setMessage(response)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("subCategory")
            builder.setNegativeData(getString(R.string.retry))
            builder.setListener(this)
            builder.build()
        }
    }

    /**
     * Dialog Positive button clicked event
     *
     * @param extras : Sent as parameter of dialog creation
     */
    override fun onPositive(tag: Any?, extras: Any?) {
        if (tag == "subCategory") {
            // Only the subcategory dialog is handled, and only the retry value restarts the
            // request.
            if ((extras as String) == getString(R.string.retry)) {
                loadSubCategories()
            }
        }
    }

    /**
     * Dialog Negative button clicked event
     *
     * @param extras : Sent as parameter of dialog creation
     */
    override fun onNegative(tag: Any?, extras: Any?) {
        if (tag == "subCategory") {
            // Declining closes the screen, since no product request is made without the
            // subcategory reply.
            finish()
        }
    }

    /**
     * OnItemClick
     * Selects a category in the category menu and reloads the products
     *
     * @param position : position of adapter
     */
    override fun onItemClick(position: Int) {
        val categoryModel: CategorySelectionMenuModel = categoryList[position] as CategorySelectionMenuModel
        // Tapping the chip that is already selected does nothing, so a repeat tap does not reload.
        if (!categoryModel.isSelected) {
            // Exactly one chip ends up selected, and selectedCategoryId takes its id for
            // loadProductsByCategory to send.
            for (i in categoryList.indices) {
                val category: CategorySelectionMenuModel = categoryList[i] as CategorySelectionMenuModel
                if (i == position) {
                    category.isSelected = true
                    selectedCategoryId = category.categoryId
                } else {
                    category.isSelected = false
                }
            }
            categoryAdapter.notifyDataSetChanged()
            // Paging restarts at page 1 and the old rows are dropped before the request, so rows
            // from two chips never mix.
            page = 1
            findViewById<View>(R.id.rel_products_by_category).setVisibility(View.GONE)
            productList.clear()
            adapter.notifyDataSetChanged()
            noMoreData = false
            // Blanks the empty-state message while the new chip loads; updateEmptyState sets the
            // real text again.
            tvEmptyMessageLabel.text = " "
            animUtil.animateVisibility(
                containerProgressBar,
                View.VISIBLE,
                0.4f,
                0
            )
            // loadProducts sets loading and dispatches by the screen type.
            loadProducts()
        }
    }

    /**
     * OnSelect
     * Opens the detail screen of the product at the given position
     *
     * @param position : position of adapter
     */
    override fun onSelect(position: Int) {
        val intent: Intent = Intent(
            this,
            ProductDetailActivity::class.java
        )
        // Only the product ID is passed, as the "productID" extra.
        intent.putExtra("productID", productList[position].prdID)
        startActivity(intent)
    }

    /**
     * onAddToCart
     * Asks the user to log in, otherwise adds one more unit of the product to the cart
     *
     * @param position : position of adapter
     */
    override fun onAddToCart(position: Int) {
        // A logged-out user gets the login dialog instead of a request; any earlier dialog with
        // the same tag is removed in the same transaction, so at most one is shown.
        if (!SessionManager.isLoggedIn()) {
            val newFragment = LoginCheckDialogFragment()
            val ft = supportFragmentManager.beginTransaction()
            val prev = supportFragmentManager.findFragmentByTag("loginAlertDialogue")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // show() is skipped once the activity is finishing, so no transaction is committed on
            // a closing screen.
            if (!isFinishing) {
                newFragment.show(ft, "loginAlertDialogue")
            }
            return
        }
        val product: ProductModel = productList[position]
        // An empty prdQty counts as 0. The request sends the new absolute total. Example: "3"
        // sends 4.
        val quantity: Int = product.quantityOrDefault.toInt() + 1
        val params: RequestParams = RequestParams()
        // The insert endpoint is always called with the new total, both for the first add and for
        // any change that stays above 0.
        params.url = MyApplication.liveUrl + "p_user_InsCart.php"
        params.keys = ApiConstants.INSERT_CART_KEYS
        params.values = arrayOf(
            SessionManager.getCustomerID(),
            product.amount,
            product.prdID,
            quantity.toString(),
            getString(R.string.datakey)
        )
        params.tag = "insertCart"
        // The data array holds name, position and quantity; the reply handler reads position at
        // index 1 and quantity at index 2.
        params.data = arrayOf(
            product.name,
            position, quantity
        )
        // The request is refused unless the value count matches ApiConstants.INSERT_CART_KEYS. Here
        // that is five values: user ID, amount, product ID, quantity and data key.
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // Constructing the task starts the request; its outcome reaches onRequestSuccess or
        // onRequestFailure under tag "insertCart".
        ApiRequestTask(this, params, null)
    }

    /**
     * OnDetails
     * Adds one more unit of the product at the given position to the cart
     *
     * @param position : position of adapter
     */
    override fun onIncreaseQuantity(position: Int) {
        val product: ProductModel = productList[position]
        // Same request as onAddToCart. Example: prdQty "2" sends 3, and data carries 3 for the
        // cart event.
        val quantity: Int = product.quantityOrDefault.toInt() + 1
        val params: RequestParams = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_InsCart.php"
        params.keys = ApiConstants.INSERT_CART_KEYS
        params.values = arrayOf(
            SessionManager.getCustomerID(),
            product.amount.toString(),
            product.prdID,
            quantity.toString(),
            getString(R.string.datakey)
        )
        params.tag = "insertCart"
        params.data = arrayOf(
            product.name,
            position, quantity
        )
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * onDecreaseQuantity
     * Removes one unit of the product from the cart, deleting the cart entry when none is left
     *
     * @param position : position of adapter
     */
    override fun onDecreaseQuantity(position: Int) {
        val product: ProductModel = productList[position]
        // Starts from the stored total; a product not in the cart reads 0 here, so neither branch
        // below runs and nothing is sent.
        var quantity: Int = product.quantityOrDefault.toInt()
        if (quantity > 0) {
            quantity--
            if (quantity > 0) {
                // Example: "3" becomes 2, which is sent to the insert endpoint as the new total.
                val params: RequestParams = RequestParams()
                params.url =
                    MyApplication.liveUrl + "p_user_InsCart.php"
                params.keys = ApiConstants.INSERT_CART_KEYS
                params.values =
                    arrayOf(
                        SessionManager.getCustomerID(),
                        product.amount.toString(),
                        product.prdID,
                        quantity.toString(),
                        getString(R.string.datakey)
                    )
                params.tag = "insertCart"
                params.data = arrayOf(product.name, position, quantity)
                if (params.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                val values = params.values ?: throw IllegalStateException("Values must be non-null")
                if (keys.size != values.size) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }
                ApiRequestTask(this, params, null)
            }
            // Example: "1" becomes 0, so the cart entry is deleted instead of being set to zero;
            // the delete request carries no amount or quantity.
            if (quantity == 0) {
                val params: RequestParams = RequestParams()
                params.url = MyApplication.liveUrl + "p_user_DelCart.php"
                params.keys = ApiConstants.DELETE_CART_KEYS
                params.values =
                    arrayOf(
                        SessionManager.getCustomerID(), product.prdID,
                        getString(R.string.datakey)
                    )
                params.tag = "deleteCart"
                // A 0 in data makes cartModifyReceiver mark the row as not added once the delete
                // succeeds.
                params.data = arrayOf(product.name, position, quantity)
                if (params.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
                val values = params.values ?: throw IllegalStateException("Values must be non-null")
                if (keys.size != values.size) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }
                ApiRequestTask(this, params, null)
            }
        }
    }

    /**
     * onWishlistToggle
     * Adds the product to or removes it from the wishlist
     *
     * @param position : position of adapter
     * @param wishList : wishlist status string - Y/N
     */
    override fun onWishlistToggle(position: Int, wishList: String) {
        if (!SessionManager.isLoggedIn()) {
            val newFragment = LoginCheckDialogFragment()
            val ft = supportFragmentManager.beginTransaction()
            val prev = supportFragmentManager.findFragmentByTag("loginAlertDialogue")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            if (!isFinishing) {
                newFragment.show(ft, "loginAlertDialogue")
            }
            // The logged-out path also redraws the row, so it returns to the stored flag.
            adapter.notifyItemChanged(position)
            return
        }
        val params: RequestParams = RequestParams()
        // The endpoint follows the stored flag: "N" adds to the wishlist and any other value
        // removes from it.
        params.url = (MyApplication.liveUrl
                + (if (productList[position]
                .wishlist == "N"
        ) "p_user_InsWishlist.php" else "p_user_DelWishlist.php"))
        params.keys = ApiConstants.WISHLIST_KEYS
        params.values =
            arrayOf(productList[position].prdID, SessionManager.getCustomerID(), getString(R.string.datakey))
        // Both endpoints share tag "insertWishlist", so one reply branch handles add and remove.
        params.tag = "insertWishlist"
        // Position sits at index 0, which both reply paths read to redraw the row.
        params.data = arrayOf(position, wishList)
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Load products by category from the server
     */
    fun loadProductsByCategory() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_productsbycat.php"
        params.keys = ApiConstants.productsByCategoryKeys
        // Sends the parent category from intentValues and the chosen chip id separately, together
        // with the current page.
        params.values = arrayOf(
            intentValues.getCategoryId(), SessionManager.getCustomerID(),
            page.toString(), selectedCategoryId, getString(R.string.datakey)
        )
        params.tag = "productsByCategory"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Load today deals products from the server
     */
    fun loadTodayDeals() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_todaydeals.php"
        params.keys = ApiConstants.todayDealsKeys
        // The three fixed lists send the same customer, page and key values and differ only in
        // endpoint, keys and tag.
        params.values =
            arrayOf(SessionManager.getCustomerID(), page.toString(), getString(R.string.datakey))
        params.tag = "todayDeals"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Load latest products from the server
     */
    fun loadLatestProducts() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_latestproducts.php"
        params.keys = ApiConstants.latestProductsKeys
        // Uses the current page, like the other lists.
        params.values =
            arrayOf(SessionManager.getCustomerID(), page.toString(), getString(R.string.datakey))
        params.tag = "latestProducts"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Load bulk savings products from the server
     */
    fun loadBulkSavings() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_BulkSavings.php"
        params.keys = ApiConstants.bulkSavingsKeys
        // Uses the current page, like the other lists.
        params.values =
            arrayOf(SessionManager.getCustomerID(), page.toString(), getString(R.string.datakey))
        params.tag = "bulkSavings"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * loadCartCount
     * Load cart count from server
     */
    fun loadCartCount() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_CartCount.php"
        params.keys = ApiConstants.CART_COUNT_KEYS
        // The reply is handled under tag "cartCount" and only updates the badge text.
        params.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "cartCount"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * Load sub categories from server
     */
    fun loadSubCategories() {
        val params: RequestParams = RequestParams()
        params.url =
            MyApplication.liveUrl + "p_user_SubCategory.php"
        params.keys = ApiConstants.subCategoryKeys
        // Only the parent category id is sent; a successful reply rebuilds the chip row.
        params.values = arrayOf(
            intentValues.getCategoryId(),
            getString(R.string.datakey)
        )
        params.tag = "subCategory"
        if (params.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, params, null)
    }

    /**
     * loadProducts
     * Load products based on type from server
     */
    fun loadProducts() {
        // loading is set before dispatch; each list reply or list failure clears it.
        loading = true
        noMoreData = false
        // Same dispatch as in onCreate, except that a category screen asks for products directly
        // because its chips already exist.
        if (intentValues.getType() == "productByCategory") {
            loadProductsByCategory()
        }
        if (intentValues.getType() == "categoryMenu") {
            when (intentValues.getCode()) {
                "DD" -> loadTodayDeals()
                "LP" -> loadLatestProducts()
                "BS" -> loadBulkSavings()
            }
        }
    }

    /**
     * clearCategories
     * Clear the current categories list
     */
    fun clearCategories() {
        categoryList.clear()
        // Notifying right after the clear keeps the adapter in step with the emptied list before
        // new chips are added.
        categoryAdapter.notifyDataSetChanged()
    }

    /**
     * sendCartBadgeCountBroadcast
     * Publish a messages to the event - cartBadgeCountReceiver
     */
    fun sendCartBadgeCountBroadcast() {
        val broadcastIntent: Intent = Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
        // Delivered to every receiver registered for this action in the process, including
        // cartBadgeCountReceiver.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    /**
     * sendCartModifyBroadcast
     * Publish a messages to the event - cartModifyReceiver
     */
    fun sendCartModifyBroadcast(productID: String, quantity: Int) {
        val broadcastIntent: Intent = Intent("com.dorrarix.jmart2go.cartModifyEvent")
        broadcastIntent.putExtra("productID", productID)
        // quantity is the new total, where 0 means the product left the cart.
        broadcastIntent.putExtra("quantity", quantity)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    /**
     * sendWishListBroadcast
     * Publish a messages to the event - wishListReceiver
     *
     * @param productID productID for which wishlist updation happened
     */
    fun sendWishListBroadcast(productID: String) {
        val broadcastIntent: Intent = Intent("com.dorrarix.jmart2go.wishListEvent")
        broadcastIntent.putExtra("productID", productID)
        // Carries only the product ID; receivers flip the flag they already hold.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    /**
     * updateEmptyState
     * Update textual message conditionally
     */
    fun updateEmptyState() {
        // Makes the products container visible on every call, since it is hidden while a first
        // page or a new chip loads.
        findViewById<RelativeLayout>(R.id.rel_products_by_category).setVisibility(View.VISIBLE)
        // Only an empty list shows the message; a single row is enough to hide it.
        if (productList.size == 0) {
            tvEmptyMessageLabel.visibility = View.VISIBLE
            tvEmptyMessageLabel.text = getString(R.string.category_list_empty_general_message)
        } else {
            tvEmptyMessageLabel.visibility = View.GONE
        }
    }

    /**
     * Unregisters the event receivers when the activity is destroyed
     */
    override fun onDestroy() {
        // Unregister the event from local broadcast manager
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(cartBadgeCountReceiver)
        // Every receiver registered in onCreate is removed here, so none outlives the activity and
        // touches its released views.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(wishListReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartModifyReceiver)
        super.onDestroy()
    }

    /**
     * onRestoreInstanceState
     * Restores the intent values saved in onSaveInstanceState
     *
     * @param savedInstanceState This data mapping is passed instance state to restore from
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate and re-reads the same key; the !! throws if the bundle lacks it.
        intentValues = savedInstanceState.getParcelable<Parcelable>("intentValues")!! as IntentValues
    }

    /**
     * onSaveInstanceState
     * Saves the intent values so they survive recreation
     *
     * @param outState to store state in outState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onCreate and onRestoreInstanceState both read back.
        outState.putParcelable("intentValues", intentValues)
    }

    /**
     * Companion state is shared by all instances of the activity and lasts as long as the process,
     * which is why onCreate and onItemClick reset it.
     */
    companion object {

        /**
         * Next page number to request; it starts at 1 and rises by one after each page that
         * returned data.
         */
        var page = 1
        /**
         * Chip id sent with product requests; set to "0" whenever the chip row is rebuilt.
         */
        var selectedCategoryId = ""
        /**
         * Set only while it is not positive, and nothing shown resets it, so it keeps the first
         * reported height for the life of the process.
         */
        var firstCellHeight = 0
        @JvmField var loading = false
        /**
         * Set when a list reply contains "NoData"; cleared in onCreate, onItemClick and
         * loadProducts.
         */
        @JvmField var noMoreData = false

        /**
         * Scrolls the product list after the first page has been added
         */
        private class ScrollToPositionRunnable(private val mode: Int, private val activity: Any) :
            Runnable {
            /**
             * Every known mode scrolls the grid to row 0, so the mode only records which list
             * asked; an unknown mode throws NullPointerException.
             */
            override fun run() {
                when (mode) {
                    PRODUCTSBYCATEGORY -> getProductRecyclerView(activity as ProductByCategoryActivity).scrollToPosition(
                        0
                    )
                    TODAYDEALS -> getProductRecyclerView(activity as ProductByCategoryActivity).scrollToPosition(
                        0
                    )
                    LATESTPRODUCTS -> getProductRecyclerView(activity as ProductByCategoryActivity).scrollToPosition(
                        0
                    )
                    BULKSAVINGS -> getProductRecyclerView(activity as ProductByCategoryActivity).scrollToPosition(
                        0
                    )
                    else ->
                        throw NullPointerException()
                }
            }

            /**
             * Mode values passed by the four list branches of onRequestSuccess.
             */
            companion object {
                const val PRODUCTSBYCATEGORY = 0
                const val TODAYDEALS = 1
                const val BULKSAVINGS = 2
                const val LATESTPRODUCTS = 3
            }
        }

        /**
         * Getter for RecyclerView - productsRecyclerView
         *
         * @return RecyclerView - productsRecyclerView
         */
        fun getProductRecyclerView(activity: ProductByCategoryActivity): RecyclerView {
            // Used by ScrollToPositionRunnable and cartModifyReceiver to reach the grid through an
            // explicit activity reference.
            return activity.rvProductsByCategory
        }

        /**
         * Getter for ArrayList<ProductModel> - productList
         *
         * @return ArrayList<ProductModel> - productList
         */
        @JvmStatic fun getProductList(activity: ProductByCategoryActivity): ArrayList<ProductModel> {
            // @JvmStatic lets Java call this as a static method; the list returned is the live
            // one, so changes appear after a notify call on the adapter.
            return activity.productList
        }

        /**
         * Getter for PlainProductListAdapter
         *
         * @return PlainProductListAdapter
         */
        @JvmStatic fun getProductAdapter(activity: ProductByCategoryActivity): PlainProductListAdapter {
            // Returns the adapter that the receivers notify after changing rows.
            return activity.adapter
        }
    }
}
