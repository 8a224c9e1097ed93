/*
 * Shows the customer's quick-reorder list page by page, lets them pick items and quantities, and
 * sends the picked items to the cart. Every network reply arrives in onRequestSuccess or
 * onRequestFailure and is routed by its tag. A quickReOrder reply appends a page, an
 * insertQuickReOrder reply handles the add-to-cart result, and a cartCount reply updates the
 * toolbar badge. The selection count changes through setSelectedCount, which also switches the
 * select-all icon and shows or hides the add-to-cart bar. The list, pageNumber and selection are
 * reset together whenever the cart changes, either after this screen's own successful insert or on
 * a cartModifyDeleteEvent broadcast.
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import app.listeners.QuickReOrderClickListener as AddToCartClickListener
import app.listeners.EmptyDataObserver
import app.listeners.SelectAllToggleListener
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.ui.adapter.MultiViewTypeAdapter
import app.callback.CartItemListener
import app.callback.ImageClickListener
import app.model.QuickReOrderModel
import com.dorrarix.jmart2go.session.SessionManager
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.listeners.QuickReOrderClickListener

/**
 * Acts as the callback target for its own network requests, for the adapter's image and quantity
 * events, and for its alert dialogs' buttons, so each user action and server reply ends up in one
 * of this class's overrides.
 */
class QuickReOrderActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, ImageClickListener, CartItemListener,
    AlertDialogHelper.ButtonListener {

    companion object {
        /**
         * Sits in the companion object, so it is shared by every instance and outlives any one
         * screen; that is why it is reset to 1 when the screen opens and wherever the list is
         * cleared. It names the next page to request and rises by one only after a page arrives
         * with rows.
         */
        var pageNumber = 1
    }

   /**
    * Hides the overlay for any failed request, then acts by tag; a failed cartCount request leaves
    * the badge as it was.
    */
   override fun onRequestFailure(
        response: String?,
        keys: Array<out String>?,
        values: Array<out String>?,
        tag: Any,
        extra: Any?,
        requestName: String?
    ) {

       animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0)
        if (tag.equals("quickReOrder")) {
            // pageNumber is not advanced on failure, so the next scroll to the end asks for the
            // same page again; hiding the loader reopens the scroll listener's guard.
            if (loaderParent.visibility == View.VISIBLE) loaderParent.visibility = View.GONE
            updateEmptyView()
        }

       if (tag.equals("insertQuickReOrder")) {
           val alertDialogBuilder = AlertDialogHelper.Builder()
           alertDialogBuilder.context = this
           alertDialogBuilder.details = AlertDetails()
           // The text of the failed response is shown as the dialog message.
           alertDialogBuilder.setMessage(response)
           alertDialogBuilder.setCancelable(false)
           alertDialogBuilder.setPositiveText(getString(R.string.try_again))
           alertDialogBuilder.setNegativeText(getString(R.string.cancel))
           // These two strings are the values onPositive checks before it repeats the add-to-cart
           // click.
           alertDialogBuilder.setPositiveData("insertQuickReOrder")
           alertDialogBuilder.setNegativeData(getString(R.string.retry))
           alertDialogBuilder.setListener(this)
           alertDialogBuilder.build()
       }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    /**
     * Holds only QuickReOrderModel rows, since several methods cast each element to that type. It
     * is changed in place, and each change is followed by an adapter notify call.
     */
    lateinit var itemList: ArrayList<Any>
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: MultiViewTypeAdapter
    @JvmField var selectedCount = 0
    /**
     * True when selectedCount equals itemList.size; while it holds, rows from later pages start
     * with quantity 1.
     */
    var allSelected = false
    lateinit var tvActivityTitle: TextView
    lateinit var tvEmptyMessageLabel: TextView
    lateinit var cartToolbarIcon: ImageView
    lateinit var selectToggleIcon: ImageView
    lateinit var pbSecondaryMenuIcon: ProgressBar
    lateinit var tvBadgeCount: TextView
    lateinit var viewBack: View
    lateinit var viewSecondaryMenu: View
    lateinit var viewPrimaryMenu: View
    lateinit var containerProgressBar: FrameLayout
    lateinit var animUtil: VisibilityAnimator
    lateinit var addToCartButton: TextView
    lateinit var loaderParent: RelativeLayout
    lateinit var addToCartAppBar: AppBarLayout
    lateinit var inactiveItemInfoLabel: TextView

    /**
     * Any cart badge event triggers a fresh cart count request, including the one this screen
     * sends after a successful insert.
     */
    val cartBadgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchCartCount()
        }
    }

    /**
     * A cart change made elsewhere can alter this list, so it is cleared, unselected and reloaded
     * from page 1.
     */
    val cartModifyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // setSelectedCount sets allSelected to true whenever the count equals the list size,
            // as 0 does for an empty list, so allSelected is forced back to false right after it.
            setSelectedCount(0)
            allSelected = false
            clearList()
            pageNumber = 1
            fetchQuickReOrder()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both receivers use the application context's local broadcast manager and are removed
        // again in onDestroy.
        val cartBadgeFilter = IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cartBadgeReceiver, cartBadgeFilter)
        val cartModifyFilter = IntentFilter("com.dorrarix.jmart2go.cartModifyDeleteEvent")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cartModifyReceiver, cartModifyFilter)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The status bar colour set below takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        val decorView = window.decorView
        // From API 23 up to, but not including, API 30, the light-status-bar flag is cleared so
        // the status bar icons draw light on the green bar; on API 30 and later the flag is left
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_reorder)

        val ablRootView = findViewById<View>(R.id.abl_quick_re_order)

        viewBack = ablRootView.findViewById(R.id.view_back)
        selectToggleIcon = ablRootView.findViewById(R.id.iv_secondary_menu_icon)
        viewSecondaryMenu = ablRootView.findViewById(R.id.view_secondary_menu)
        pbSecondaryMenuIcon = ablRootView.findViewById<ProgressBar>(R.id.pb_secondary_menu_icon)
        tvBadgeCount = ablRootView.findViewById<TextView>(R.id.tv_badge_count)
        cartToolbarIcon = ablRootView.findViewById(R.id.iv_primary_menu_icon)
        viewPrimaryMenu = ablRootView.findViewById(R.id.view_primary_menu)
        tvActivityTitle = ablRootView.findViewById(R.id.tv_activity_title)
        tvEmptyMessageLabel = findViewById<TextView>(R.id.tv_empty_message_label)
        containerProgressBar = findViewById<FrameLayout>(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)

        addToCartButton = findViewById<TextView>(R.id.tv_add_to_cart_button)
        addToCartAppBar = findViewById(R.id.abl_add_to_cart)
        loaderParent = findViewById(R.id.rel_loader_parent)
        inactiveItemInfoLabel = findViewById<TextView>(R.id.tv_inactive_cart_item_info_label)

        // Both QuickReOrderClickListener instances here are the com.dorrarix class, told apart by
        // their first argument. The add-to-cart button uses the app.listeners class of the same
        // name, imported under the AddToCartClickListener alias so the two names do not clash.
        viewBack.setOnClickListener(QuickReOrderClickListener(0, this))
        viewSecondaryMenu.setOnClickListener(SelectAllToggleListener(this))
        addToCartButton.setOnClickListener(AddToCartClickListener(this))
        viewPrimaryMenu.setOnClickListener(QuickReOrderClickListener(1, this))

        tvActivityTitle.text = getString(R.string.quick_reorder)
        // The label stays blank until the first reply, when updateEmptyView fills it or hides it.
        tvEmptyMessageLabel.text = " "

        cartToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_my_cart_white))
        // The select-all toggle stays hidden until updateEmptyView finds at least one row.
        selectToggleIcon.visibility = View.INVISIBLE
        viewSecondaryMenu.visibility = View.INVISIBLE
        selectToggleIcon.setImageDrawable(getDrawable(R.drawable.ic_unselect_all))

        inactiveItemInfoLabel.text = getString(R.string.quick_reorder_inactive_item_info)
        itemList = ArrayList<Any>()
        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        adapter = MultiViewTypeAdapter(itemList, this, 106)
        recyclerView.adapter = adapter
        (recyclerView.getItemAnimator() as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        val emptyObserver: RecyclerView.AdapterDataObserver = EmptyDataObserver()
        adapter.registerAdapterDataObserver(emptyObserver)
        adapter.notifyDataSetChanged()
        // The next page loads, under rel_loader_parent, when the end of the list comes into view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // A visible loader means a page request is already in flight, so one scroll to the
                // end sends at most one request. The success and failure handlers hide the loader
                // again, and an empty list never pages.
                if (itemList.size > 0 && loaderParent.visibility != View.VISIBLE && !view.canScrollVertically(1)) {
                    loaderParent.visibility = View.VISIBLE
                    fetchQuickReOrder()
                }
            }
        })
        // The overlay stays up until the first page responds in onRequestSuccess or onRequestFailure.
        animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
        // The companion counter may still hold a later page from a previous screen, so it is reset
        // before the first request.
        pageNumber = 1
        fetchQuickReOrder()
        fetchCartCount()
    }

   /**
    * Hides the overlay for every reply, then handles each tag in its own block; a reply with any
    * other tag only hides the overlay.
    */
   override fun onRequestSuccess(
        response: String?,
        keys: Array<out String>?,
        values: Array<out String>?,
        tag: Any,
        extra: Any?,
        requestName: String?
    ) {
        animUtil.animateVisibility(containerProgressBar, View.GONE, 0f, 0);
        if (tag.equals("quickReOrder")) {
            // A reply containing NoData means there are no more rows. The loader hides but
            // pageNumber stays the same, so a later scroll to the end asks for that page again.
            if (response!!.contains("NoData")) {
                if (loaderParent.visibility == View.VISIBLE) loaderParent.visibility = View.GONE
            } else {
                // Each parsed row is read by position: product id, name, second name, currency and
                // amount, in columns 0 to 4.
                val result =
                    ApiRequestTask.parse(response, ApiConstants.QUICK_REORDER_RESULT_KEYS, "result")
                val originalSize = itemList.size
                for (i in result.indices) {
                    run {
                        val quickReOrderModel = QuickReOrderModel()
                        quickReOrderModel.prdID = result[i][0]
                        quickReOrderModel.name = result[i][1]
                        quickReOrderModel.name2 = result[i][2]
                        quickReOrderModel.currency = result[i][3]
                        quickReOrderModel.amount = result[i][4]
                        // Rows that arrive while everything is selected start with quantity 1, so
                        // select-all can hold across pages.
                        quickReOrderModel.setPrdQty(if (allSelected) "1" else "0")
                        itemList.add(quickReOrderModel)
                    }
                }
                val updatedSize = itemList.size
                // For example, with 20 rows shown and 10 parsed, this inserts 10 items starting at
                // position 20.
                adapter.notifyItemRangeInserted(originalSize, updatedSize - originalSize)
                // In that example this calls setSelectedCount(30), which keeps selectedCount equal
                // to the new list size, so the toggle keeps its select-all icon.
                if (allSelected) setSelectedCount(updatedSize)
                pageNumber++
                if (loaderParent.visibility == View.VISIBLE) loaderParent.visibility = View.GONE
            }
            // This runs in both branches, so a NoData reply on the first page shows the empty
            // message.
            updateEmptyView()
        }

       if (tag.equals("insertQuickReOrder")) {
           if (response!!.contains("NoData")) {
               val alertDialogBuilder = AlertDialogHelper.Builder()
               alertDialogBuilder.context = this
               alertDialogBuilder.details = AlertDetails()
               alertDialogBuilder.setMessage(getString(R.string.quick_reorder_insertion_failure_message))
               alertDialogBuilder.setCancelable(false)
               alertDialogBuilder.setPositiveText(getString(R.string.try_again))
               alertDialogBuilder.setNegativeText(getString(R.string.cancel))
               alertDialogBuilder.setPositiveData("insertQuickReOrder")
               alertDialogBuilder.setNegativeData(getString(R.string.retry))
               alertDialogBuilder.setListener(this)
               alertDialogBuilder.build()
           } else {
               val result = ApiRequestTask.parse(response, ApiConstants.INSERT_QUICK_REORDER_RESULT_KEYS, "result")
               // Column 2 of the first row is the result code, and any value above zero counts as
               // success. Column 1 holds the message shown in the toast or in the failure dialog.
               val responseCode = result[0][2]
               if (Integer.valueOf(responseCode) > 0) {
                   // allSelected is forced to false afterwards for the same reason as in
                   // cartModifyReceiver; each row's quantity is then zeroed so no row stays
                   // picked.
                   setSelectedCount(0)
                   allSelected = false
                   for (i in 0 until itemList.size) {
                       val quickReOrderModel = itemList[i] as QuickReOrderModel
                       quickReOrderModel.setPrdQty("0")
                   }
                   adapter.notifyDataSetChanged()

                   // This activity's own cartBadgeReceiver also gets this event and refetches the
                   // badge count.
                   val successIntent = Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
                   LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(successIntent)

                   // The second value of the insert request is passed on as the jsonArray extra.
                   // This action differs from cartModifyDeleteEvent, so this screen's
                   // cartModifyReceiver does not fire, and the list is reloaded directly below
                   // instead.
                   val jsonArray = values!![1]
                   val modifyIntent = Intent("com.dorrarix.jmart2go.cartModifyMultipleEvent")
                   modifyIntent.putExtra("jsonArray", jsonArray)
                   LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(modifyIntent)

                   // The overlay stays up until the reloaded first page replies.
                   animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
                   clearList()
                   pageNumber = 1
                   fetchQuickReOrder()
                   val toastBuilder = ToastBuilder()
                   toastBuilder.context = this
                   toastBuilder.details = ToastDetails()
                   toastBuilder.setText(result[0][1])
                   toastBuilder.setDuration(Toast.LENGTH_SHORT)
                   toastBuilder.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                   toastBuilder.setError(false)
                   toastBuilder.show()

                   // MyCartActivity opens on top of this screen while this screen's list is
                   // already reloading underneath.
                   val jumpToCart = Intent(this, MyCartActivity::class.java)
                   startActivity(jumpToCart)
                   overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
               } else {
                   val alertDialogBuilder = AlertDialogHelper.Builder()
                   alertDialogBuilder.context = this
                   alertDialogBuilder.details = AlertDetails()
                   alertDialogBuilder.setMessage(result[0][1])
                   alertDialogBuilder.setCancelable(false)
                   alertDialogBuilder.setPositiveText(getString(R.string.try_again))
                   alertDialogBuilder.setNegativeText(getString(R.string.cancel))
                   alertDialogBuilder.setListener(this)
                   alertDialogBuilder.setNegativeData(getString(R.string.retry))
                   alertDialogBuilder.setPositiveData("insertQuickReOrder")
                   alertDialogBuilder.build()
               }
           }
       }

         // A NoData reply leaves the badge unchanged.
         if (tag.equals("cartCount")) {
            if (!response!!.contains("NoData")) {
                val result =
                    ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                // The count stays "0" if the value is not an integer, because toInt throws and the
                // exception is caught.
                var cartCount = "0"
                try {
                    cartCount =
                        if (result[0][0].toInt() > 99) "99+" else result[0][0]
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                tvBadgeCount.text = cartCount
            }
        }
    }


     /**
      * Resets neither pageNumber nor the selection; each caller resets those itself.
      */
     fun clearList() {
        itemList.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * prdQty is read as a number but written back as a string. Only the step from 0 to 1 adds the
     * row to selectedCount. For example, going from 0 to 1 raises selectedCount from 2 to 3, while
     * going from 1 to 2 leaves it at 3.
     */
    override fun increaseQuantity(position: Int) {
        val quickReOrderModel = itemList[position] as QuickReOrderModel
        val qty = quickReOrderModel.prdQty + 1
        if (qty == 1) setSelectedCount(selectedCount + 1)
        quickReOrderModel.setPrdQty(qty.toString())
        adapter.notifyItemRangeChanged(position, 1, null)
    }

    /**
     * Does nothing at zero, so the quantity never goes below 0, and only the step from 1 to 0
     * lowers selectedCount.
     */
    override fun decreaseQuantity(position: Int) {
        val quickReOrderModel = itemList[position] as QuickReOrderModel
        var qty = quickReOrderModel.prdQty
        if (qty > 0) {
            qty--
            if (qty == 0) setSelectedCount(selectedCount - 1)
            quickReOrderModel.setPrdQty(qty.toString())

            adapter.notifyItemRangeChanged(position, 1, null)
        }
    }

    override fun deleteItem(position: Int) {
    }

    /**
     * Toggles the row's selection and forces its quantity to 1 when selected or 0 when not,
     * whatever it was before, then moves selectedCount by one to match. The size check ignores
     * clicks that arrive while the list is empty.
     */
    override fun onImageClick(position: Int) {
        if (itemList.size > 0) {
            val quickReOrderModel = itemList[position] as QuickReOrderModel
            quickReOrderModel.isSelected = !quickReOrderModel.isSelected
            if (quickReOrderModel.isSelected) {
                quickReOrderModel.setPrdQty("1")
                setSelectedCount(selectedCount + 1)
            } else {
                setSelectedCount(selectedCount - 1)
                quickReOrderModel.setPrdQty("0")
            }
            adapter.notifyItemRangeChanged(position, 1, null)
        }
    }

    /**
     * With no rows, this shows the general empty message and hides the select-all toggle.
     * Otherwise it hides the message and shows the toggle.
     */
    fun updateEmptyView() {
        if (itemList.size == 0) {
            tvEmptyMessageLabel.setVisibility(View.VISIBLE)
            tvEmptyMessageLabel.text = getString(R.string.category_list_empty_general_message)
            selectToggleIcon.setVisibility(View.INVISIBLE)
            viewSecondaryMenu.setVisibility(View.INVISIBLE)
        } else {
            tvEmptyMessageLabel.setVisibility(View.GONE)
            selectToggleIcon.setVisibility(View.VISIBLE)
            viewSecondaryMenu.setVisibility(View.VISIBLE)
        }
    }

    /**
     * For example, with 5 rows, a count of 5 shows the select-all icon and a count of 3 shows the
     * unselect icon. The add-to-cart bar shows for any count above zero. On an empty list a count
     * of 0 counts as all selected.
     */
    fun setSelectedCount(selected: Int) {
        selectedCount = selected
        if (itemList.size == selectedCount) {
            selectToggleIcon.setImageDrawable(getDrawable(R.drawable.ic_select_all))
            allSelected = true
        } else {
            selectToggleIcon.setImageDrawable(getDrawable(R.drawable.ic_unselect_all))
            allSelected = false
        }
        if (selectedCount > 0) {
            addToCartAppBar.setVisibility(View.VISIBLE)
        } else addToCartAppBar.setVisibility(View.GONE)
    }

     /**
      * Sends the customer ID and the datakey string, and the reply comes back tagged cartCount.
      * The checks throw before sending if keys and values differ in length, for example three keys
      * against two values.
      */
     fun fetchCartCount() {
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_CartCount.php"
        params.keys = ApiConstants.CART_COUNT_KEYS
        params.values = arrayOf<String>(SessionManager.getCustomerID(), getString(R.string.datakey))
        params.tag = "cartCount"
        // Validate the request before sending it
        if (params.url == null) throw IllegalStateException("Url must be non-null")
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
        ApiRequestTask(this, params, null)
    }

    /**
     * Asks for the page in pageNumber. The counter is advanced only in onRequestSuccess, so two
     * calls made before a reply ask for the same page.
     */
    fun fetchQuickReOrder() {
        val params = RequestParams()
        params.url = MyApplication.liveUrl + "p_user_Favorites.php"
        params.keys = ApiConstants.QUICK_REORDER_KEYS
        params.values = arrayOf<String>(SessionManager.getCustomerID(), pageNumber.toString(), getString(R.string.datakey))
        params.tag = "quickReOrder"
        // Validate the request before sending it
        if (params.url == null) throw IllegalStateException("Url must be non-null")
        val keys = params.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = params.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) throw IllegalStateException("Keys and Values must be of same length")
        ApiRequestTask(this, params, null)
    }

    /**
     * Swaps the select-all toggle with its spinner. VISIBLE shows the toggle and hides a spinner
     * that is no longer indeterminate. Any other status is applied to the toggle, and an
     * indeterminate spinner is shown in its place.
     */
    fun setProgressVisibility(status: Int) {
        selectToggleIcon.visibility = status
        viewSecondaryMenu.visibility = status
        if (status == View.VISIBLE) pbSecondaryMenuIcon.visibility = View.INVISIBLE else pbSecondaryMenuIcon.visibility =
            View.VISIBLE
        pbSecondaryMenuIcon.isIndeterminate = status != View.VISIBLE
    }

    /**
     * Removes the receivers registered in onCreate, so cart events sent after this screen closes
     * no longer reach its views.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartModifyReceiver)
        super.onDestroy()
    }

   /**
    * Acts only when the tag is "insertQuickReOrder" and the extra is the retry string, the two
    * values the insertQuickReOrder dialogs set. It then clicks the add-to-cart button again, which
    * repeats its action.
    */
   override fun onPositive(tag: Any?, extra: Any?) {
        if (tag == "insertQuickReOrder") {
           if ((extra as String).equals(getString(R.string.retry))) addToCartButton.performClick();
        }
    }

   override fun onNegative(tag: Any?, extra: Any?) {

    }

}
