/*
 * Shows a two-column grid of categories loaded from the server and keeps a cart badge count in the
 * toolbar up to date. onCreate styles the status bar, binds the toolbar views, attaches an adapter
 * over mList, shows a progress overlay and sends two requests: one for categories and one for the
 * cart count. Both answers come back through onRequestSuccess or onRequestFailure, and the tag set
 * on each RequestParams ("category" or "cartCount") decides which branch handles them. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, sends the cart count
 * request again whenever the badge event fires. Tapping a row opens ProductByCategoryActivity for
 * that category.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrarix.jmart2go.session.SessionManager
import app.payment.parcel.IntentValues
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.network.ApiRequestTask
import app.ui.adapter.MultiViewTypeAdapter
import app.callback.ItemClickListener
import app.model.LabelModel
import app.login.ui.VisibilityAnimator

import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

import java.util.ArrayList

import com.dorrarix.jmart2go.listeners.AllCategoriesClickListener

class AllCategoriesActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, ItemClickListener {
    /**
     * The adapter holds this same list. Only the "category" branch of onRequestSuccess fills it,
     * and it only ever adds LabelModel rows, so onItemClick can index it by adapter position.
     */
    private lateinit var mList: ArrayList<Any>
    /**
     * Index for the back view. The primary and secondary menu views are wired with 1 and 2, so the
     * shared AllCategoriesClickListener can tell the three views apart.
     */
    private val DEFAULT_INDEX = 0

    private lateinit var viewBack: View
    private lateinit var tvActivityTitle: TextView
    private lateinit var ivMyCartToolbarIcon: ImageView
    private lateinit var viewPrimaryMenu: View
    private lateinit var ivSearchToolbarIcon: ImageView
    private lateinit var viewSecondaryMenu: View
    private lateinit var tvBadgeCount: TextView
    private lateinit var rvAllCategories: RecyclerView

    private lateinit var containerProgressBar: FrameLayout

    private lateinit var animUtil: VisibilityAnimator
    private lateinit var adapter: MultiViewTypeAdapter

    /**
     * Any local broadcast matching the cart badge filter sends a fresh cart count request. Its
     * reply updates tvBadgeCount in onRequestSuccess.
     */
    private val cartBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchCartCount()
        }
    }

    private fun fetchCartCount() {
        // The values are matched to CART_COUNT_KEYS by position: customer id first, then the data
        // key. validateParams only checks that the counts agree, not that the order is right.
        val values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))

        val params = RequestParams().apply {
            url = "${MyApplication.liveUrl}p_user_CartCount.php"
            keys = ApiConstants.CART_COUNT_KEYS
            this.values = values
            tag = "cartCount"
        }
        validateParams(params)
        ApiRequestTask(this@AllCategoriesActivity, params, null)
    }

    // Rejects a request whose url, keys or values are missing or whose keys and values differ in count
    private fun validateParams(params: RequestParams) {
        checkNotNull(params.url) { "Url must be non-null" }
        val keys = checkNotNull(params.keys) { "Keys must be non-null" }
        val values = checkNotNull(params.values) { "Values must be non-null" }
        check(keys.size == values.size) { "Keys and Values must be of same length" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This uses the application context's LocalBroadcastManager. onDestroy must unregister
        // this same receiver instance on the same manager.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            cartBadgeReceiver,
            IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent")
        )

        window.apply {
            // Clearing the translucent flag and drawing the system bar backgrounds lets
            // statusBarColor take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)

            decorView.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    // ANDing with the inverted flag clears only the light-status-bar bit and keeps
                    // every other bit. The status bar icons then draw light over the green bar.
                    // This runs only on API 23 and above.
                    systemUiVisibility =
                            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_categories)

        // These views are looked up inside the app bar layout. For a guest the badge is INVISIBLE,
        // so it keeps its space in the layout but is not shown.
        findViewById<View>(R.id.abl_all_categories).apply {
            viewBack = findViewById(R.id.view_back)
            tvActivityTitle = findViewById(R.id.tv_activity_title)
            ivMyCartToolbarIcon = findViewById(R.id.iv_primary_menu_icon)
            viewPrimaryMenu = findViewById(R.id.view_primary_menu)
            ivSearchToolbarIcon = findViewById(R.id.iv_secondary_menu_icon)
            viewSecondaryMenu = findViewById(R.id.view_secondary_menu)
            tvBadgeCount = findViewById(R.id.tv_badge_count)

            tvBadgeCount.visibility = if (SessionManager.isLoggedIn()) View.VISIBLE else View.INVISIBLE
        }

        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)

        tvActivityTitle.text = getString(R.string.all_categories)
        ivMyCartToolbarIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_my_cart_white))
        ivSearchToolbarIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_toolbar_search))

        viewBack.setOnClickListener(AllCategoriesClickListener(DEFAULT_INDEX, this))
        viewPrimaryMenu.setOnClickListener(AllCategoriesClickListener(1, this))
        viewSecondaryMenu.setOnClickListener(AllCategoriesClickListener(2, this))

        mList = ArrayList()
        rvAllCategories = findViewById<RecyclerView>(R.id.rv_all_categories).apply {
            // Two spans in a vertical grid, so categories appear two per row.
            val mLayoutManager = GridLayoutManager(this@AllCategoriesActivity, 2, GridLayoutManager.VERTICAL, false)
            layoutManager = mLayoutManager
            // The adapter holds the same mList instance, so rows added in onRequestSuccess appear once
            // notifyDataSetChanged runs.
            this@AllCategoriesActivity.adapter = MultiViewTypeAdapter(mList, this@AllCategoriesActivity, 97)
            adapter = this@AllCategoriesActivity.adapter
        }

        // The overlay stays up until the first callback of any tag arrives.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        val categoryParams = RequestParams().apply {
            url = "${MyApplication.liveUrl}p_user_category.php"
            keys = ApiConstants.CATEGORY_KEYS
            // The category request sends only the data key. This matches a single-entry
            // CATEGORY_KEYS, which validateParams enforces.
            values = arrayOf(getString(R.string.datakey))
            tag = "category"
        }
        validateParams(categoryParams)
        ApiRequestTask(this@AllCategoriesActivity, categoryParams, null)

        // The cart count is also fetched once at start, not only when the broadcast arrives.
        fetchCartCount()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onRequestSuccess(response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, extra: Any?, message: String?) {
        // The overlay is hidden for every tag, whether the reply is for categories or the cart
        // count.
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
        if (tag == "category") {
            // The flag is set first and then cleared if the server answers with "NoData".
            // onRequestFailure also clears it, so it stays true only when categories were parsed.
            SessionManager.setDataLoaded(true)
            if (response?.contains("NoData")!!) {
                SessionManager.setDataLoaded(false)
            } else ApiRequestTask.parse(response, ApiConstants.CATEGORY_RESULT_KEYS, "result").let { categories ->
                for (i in 0 until categories.size) {
                    // From each parsed row, column 0 becomes label (used later as the category
                    // id), column 1 becomes hint (the title) and column 2 becomes extra. Rows are
                    // appended and the list is never cleared.
                    mList.add(LabelModel().apply {
                        label = categories[i][0]
                        hint = categories[i][1]
                        this.extra = categories[i][2]
                    })
                }
                adapter.notifyDataSetChanged()
            }
        }

        if (tag == "cartCount") {
            // A "NoData" reply leaves the badge text as it was. Otherwise the first column of the
            // first row gives the count.
            if (!response?.contains("NoData")!!) ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result").let { count ->
                tvBadgeCount.text = try {
                    // Counts are capped for display: "150" shows as "99+" and "7" shows as "7".
                    // Text that does not parse as a number falls into the catch and shows "0".
                    if (count[0][0].toInt() > 99) "99+" else count[0][0]
                } catch (e: Exception) {
                    e.printStackTrace()
                    "0"
                }
            }
        }
    }

    override fun onRequestFailure(response: String?, keys: Array<String>?, values: Array<String>?, tag: Any?, extra: Any?, message: String?) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
        // Only a failed category request changes state here. A failed cart count request leaves
        // the badge unchanged.
        if (tag == "category") {
            SessionManager.setDataLoaded(false)
        }
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        super.onDestroy()
    }

    override fun onItemClick(position: Int) {
        // The clicked row's label and hint travel to the next screen as categoryId and title,
        // inside the "intentValues" extra.
        val data = IntentValues().apply {
            type = "productByCategory"
            // Every entry in mList is a LabelModel, because onRequestSuccess adds nothing else, so this
            // cast matches the list contents.
            categoryId = (mList[position] as LabelModel).label
            title = (mList[position] as LabelModel).hint
        }

        Intent(this@AllCategoriesActivity, ProductByCategoryActivity::class.java).apply {
            putExtra("intentValues", data)
        }.also {
            startActivity(it)
        }
    }
}
