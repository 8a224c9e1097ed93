/*
 * Runs the store's home screen. It has a navigation drawer with account details and menu entries,
 * a horizontal category menu, a two-column product grid with a promotion slider and paging, search
 * with suggestions, and barcode lookup. Every server call is a RequestParams object handed to
 * ApiRequestTask with this activity as callback. Replies come back to onRequestSuccess or
 * onRequestFailure, which branch on the same strings used as request.tag. A home load is a chain:
 * refreshHome clears the list and calls loadPromoSlider, and the promoSlider reply adds the slider
 * row and a viewType 120 row before calling loadProducts. The products reply swaps that row for
 * product rows. Cart and wishlist results are sent as local broadcasts to the receivers registered
 * in onCreate, which update matching rows. Paging, search and loading flags live in the companion
 * object.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.RequestQueue
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.dorrarix.jmart2go.R
import app.ui.imagepager.ImageItem
import app.listeners.HomeEndlessScrollListener
import app.listeners.HomeSearchEditorListener
import app.listeners.HomeSearchWatcher
import app.listeners.LoginCheckDialogFragment
import app.listeners.ProductSpanSizeLookupHome
import app.listeners.ScrollToTopRunnable
import app.listeners.SearchFocusListener
import app.listeners.SuggestionListHandler
import app.listeners.TokenUpdateListener
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequest
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.ui.adapter.MultiViewTypeAdapter
import app.product.list.ProductListAdapter
import app.callback.ItemClickListener
import app.callback.ProductListener
import app.callback.SectionListener
import app.model.LabelModel
import app.model.ProductModel
import app.model.SearchSuggestionModel
import com.dorrarix.jmart2go.session.SessionManager
import app.payment.parcel.IntentValues
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.utility.loopingviewpager.LoopingViewPager
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import com.dorrarix.jmart2go.listeners.HomeClickListener

/**
 * Acts as its own click, dialog-button, API-callback, section and product listener. Every drawer
 * entry and toolbar view therefore lands in the single onClick below, and every network reply
 * lands in onRequestSuccess or onRequestFailure.
 */
class HomeActivity : AppCompatActivity(), ItemClickListener, View.OnClickListener,
    AlertDialogHelper.ButtonListener, ApiRequestTask.ApiCallback, SectionListener,
    ProductListener {

    /**
     * Holds the LabelModel entries built at the end of onCreate; onSelectMenu casts the entry at
     * the tapped position back to LabelModel, so nothing else may be added here.
     */
    lateinit var categoryMenuList: ArrayList<Any>
    lateinit var categoryMenuAdapter: MultiViewTypeAdapter

    /**
     * Rows of three kinds share this list. A promotions row (viewType 123) sits at position 0 when
     * slides arrived, product rows have viewType 87, and one trailing viewType 120 row is present
     * while a products request is pending. The same list object is passed to submitList and then
     * notified explicitly.
     */
    lateinit var productList: ArrayList<ProductModel>
    lateinit var productRecycler: RecyclerView
    lateinit var productAdapter: ProductListAdapter
    lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later; a second press
     * inside that window exits instead of showing the toast again.
     */
    var backPressedOnce: Boolean = false

    lateinit var searchEditText: EditText
    lateinit var viewClose: View
    lateinit var searchPlaceholderSection: RelativeLayout
    lateinit var searchSection: RelativeLayout

    lateinit var searchSuggestionSection: RelativeLayout
    lateinit var searchSuggestionRecycler: RecyclerView
    lateinit var searchAdapter: MultiViewTypeAdapter
    /**
     * Holds SearchSuggestionModel items only, since selectSuggestion casts the entry at a tapped
     * position to that type.
     */
    lateinit var searchList: ArrayList<Any>

    lateinit var searchEmptySection: LinearLayout

    var handler: Handler? = null

    /**
     * Replaced with a new list on every promoSlider reply; the promotions row model keeps a
     * reference to it as its innerList.
     */
    lateinit var promoSliderItems: ArrayList<ImageItem>

    /**
     * Callers pass either the count string from the cartCount reply, "99+" when it exceeds 99, or
     * "0" when it cannot be parsed.
     */
    private fun setBadgeText(cartCount: String) {
        cartBadgeCountView.text = cartCount
    }

    /**
     * Drops every row, including the promotions row and any viewType 120 row, so a following
     * loadPromoSlider rebuilds the list from position 0.
     */
    fun clearProducts() {
        productList.clear()
        productAdapter.submitList(productList)
        productAdapter.notifyDataSetChanged()
    }

    /**
     * Empties the suggestions in place; the adapter keeps the same list object, so a full data-set
     * notification is enough.
     */
    fun clearSearchSuggestions() {
        searchList.clear()
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * Asks for the logged-in customer's cart count. Its reply, under tag "cartCount", sets the
     * badge. onCreate calls it once, and cartBadgeReceiver calls it again after each successful
     * cart insert or delete broadcast.
     */
    fun fetchCartCount() {
        val request = RequestParams()
        request.url = MyApplication.liveUrl + "p_user_CartCount.php"
        request.keys = ApiConstants.CART_COUNT_KEYS
        request.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
        request.tag = "cartCount"
        // Every request builder in this class repeats this guard before ApiRequestTask is created.
        // The url, keys and values must all be set, and the two arrays must have equal lengths.
        // Here two values are sent, so CART_COUNT_KEYS must have exactly two entries or an
        // IllegalStateException is thrown on the UI thread.
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys: Array<String>? = request.keys
        if (requestKeys == null) {
            throw IllegalStateException("Keys must be non-null")
        }
        val requestValues: Array<String>? = request.values
        if (requestValues == null) {
            throw IllegalStateException("Values must be non-null")
        }
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, request, null)
    }

    /**
     * Measured sizes are stored into product models that still have none. firstCellHeight keeps the
     * first positive height reported with type 113 and is shared through the companion.
     */
    override fun onLayoutChanged(width: Int, height: Int, type: Int) {
        if (type == 113 && firstCellHeight <= 0) {
            firstCellHeight = height
        }

        // Walks every row, including the promotions and viewType 120 rows, and fills only sizes
        // that are still zero. For example, type 112 with 300 by 400 gives each row whose target
        // image width or height is 0 a 300 by 400 target and rebinds it. Rows already sized are
        // left alone.
        var i = 0
        val length = productList.size
        while (i < length) {
            val model = productList[i]
            if (type == 112 && (model.mTargetImageHeight == 0 || model.mTargetImageWidth == 0)) {
                model.mTargetImageWidth = width
                model.mTargetImageHeight = height
                // Stores the same model object back at its index. The change itself is already
                // made on the model; the notifyItemChanged call is what makes the adapter rebind
                // that row.
                productList[i] = model
                productAdapter.notifyItemChanged(i)
            }
            // For type 113 only the cell height is filled, and only on rows whose
            // mTargetCellHeight is still 0, so later reports never resize a row that already has
            // one.
            if (type == 113) {
                if (model.mTargetCellHeight == 0) {
                    model.mTargetCellHeight = height
                    productList[i] = model
                    productAdapter.notifyItemChanged(i)
                }
            }
            i++
        }
    }

    /**
     * Resets the whole home list. It shows the progress overlay, zeroes loadingCount, empties the
     * rows and resets paging before starting the promo-then-products chain through
     * loadPromoSlider. The order matters: the promoSlider reply expects an empty list so its row
     * lands at position 0.
     */
    fun refreshHome() {
        // This shows progressContainer. showProgress later animates it to View.GONE.
        this.animUtil.animateVisibility(progressContainer, View.VISIBLE, 0.4f, 0)

        loadingCount = 0

        this.productList.clear()
        this.productAdapter.submitList(this.productList)
        this.productAdapter.notifyDataSetChanged()

        // Page 1 and noMoreProducts false let paging start again from the first page;
        // searchFromSuggestion false marks this as an ordinary load rather than one started from a
        // suggestion row.
        productPage = 1
        noMoreProducts = false
        searchFromSuggestion = false

        loadPromoSlider()

        // A push token is requested only for a non-empty customer id. The instance-id task result
        // is mapped to its token, or null when the result is null, and handed to
        // TokenUpdateListener. Any exception thrown while starting this is recorded to Crashlytics
        // and does not stop the refresh.
        val customerId: String = SessionManager.getCustomerID()
        if (customerId.isNotEmpty()) {
            try {
                val firebaseInstanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
                firebaseInstanceId.instanceId.continueWith { it.result?.token }.addOnCompleteListener(
                    TokenUpdateListener(
                        this
                    )
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Keeps the last products task so that the next loadProducts can reach its Volley queue.
     */
    var productRequest: ApiRequestTask? = null
    fun loadProducts() {
        val previousRequest = productRequest
        // Before a new page is requested, every request tagged "products" is cancelled on the
        // previous task's queue (Volley cancelAll by tag). Only the newest products request can
        // then deliver a reply. A previous task without an ApiRequest throws.
        if (previousRequest != null) {
            val apiRequest: ApiRequest = previousRequest.apiRequest
                ?: throw IllegalStateException("Can only be called after creating request")
            val requestQueue: RequestQueue = apiRequest.requestQueue
            requestQueue.cancelAll("products")
        }

        val request = RequestParams()
        request.url = MyApplication.liveUrl + "p_user_products.php"
        request.keys = ApiConstants.PRODUCTS_KEYS
        // Four values are sent: customer id, trimmed search text, current page number and the
        // datakey string. PRODUCTS_KEYS must have four entries to pass the length check below.
        request.values = arrayOf(
            SessionManager.getCustomerID(), getSearchText(), productPage.toString(),
            getString(R.string.datakey)
        )
        request.tag = "products"
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys: Array<String>? = request.keys
        if (requestKeys == null) {
            throw IllegalStateException("Keys must be non-null")
        }
        val requestValues: Array<String>? = request.values
        if (requestValues == null) {
            throw IllegalStateException("Values must be non-null")
        }
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        // The new task replaces the old one, so the cancel step above always targets the most
        // recent products request.
        productRequest = ApiRequestTask(this, request, null)
    }

    /**
     * Starts every list load. Both its success and failure branches append the viewType 120 row
     * and call loadProducts, so products follow the promotions request whichever way it ends.
     */
    fun loadPromoSlider() {
        val request = RequestParams()
        request.url = MyApplication.liveUrl + "p_user_PromoSlider.php"
        request.keys = ApiConstants.PROMO_SLIDER_KEYS
        request.values = arrayOf(getString(R.string.datakey))
        request.tag = "promoSlider"
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys: Array<String>? = request.keys
        if (requestKeys == null) {
            throw IllegalStateException("Keys must be non-null")
        }
        val requestValues: Array<String>? = request.values
        if (requestValues == null) {
            throw IllegalStateException("Values must be non-null")
        }
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, request, null)
    }

    /**
     * A plain MyApplication instance created with this activity, not the running Application
     * object. Only its initialized flag is used here: onSelectMenu writes it and onResume reads
     * it.
     */
    var appState = MyApplication()


    /**
     * Only results carrying IntentIntegrator.REQUEST_CODE are parsed as scans. Any other result,
     * or one that does not parse, is passed on to super. A parsed scan with null contents is
     * consumed without any request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var scanResult: IntentResult? = null
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            scanResult = IntentIntegrator.parseActivityResult(resultCode, intent)
        }

        if (scanResult != null) {
            val barcodeResult = scanResult.contents
            if (barcodeResult != null) {
                // Sends customer id, the scanned text and the datakey under tag "itemByBarcode".
                // The reply opens the product screen or shows an alert.
                val request = RequestParams()
                request.url = MyApplication.liveUrl + "p_user_ItemByBarcode.php"
                request.keys = ApiConstants.BARCODE_KEYS
                request.values = arrayOf(
                    SessionManager.getCustomerID(), barcodeResult, getString(R.string.datakey)
                )
                request.tag = "itemByBarcode"
                if (request.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val requestKeys: Array<String>? = request.keys
                if (requestKeys == null) {
                    throw IllegalStateException("Keys must be non-null")
                }
                if (requestKeys.size != 3) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }
                ApiRequestTask(this, request, null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Back presses are handled in priority order: an open drawer is closed first, then an active
     * search is left, and only then does the double-press exit apply.
     */
    override fun onBackPressed() {
        if (navigationDrawer.isDrawerOpen(drawerLeftView)) {
            toggleDrawer()
            return
        }

        if (searchActive) {
            // Leaving search goes through the same click listener as tapping the close view, so
            // both ways out of search follow one path.
            viewClose.performClick()
            return
        }

        if (backPressedOnce) {
            // finishAffinity finishes this activity together with the activities below it that
            // share its task affinity.
            ApiRequest.clearAll()
            finishAffinity()
            return
        }

        backPressedOnce = true
        val builder = ToastBuilder()
        builder.context = this
        builder.details = ToastDetails()
        builder.setText(getString(R.string.double_back_press_message))
        builder.setDuration(Toast.LENGTH_SHORT)
        builder.setGravity(Gravity.BOTTOM)
        builder.show()
        // Example: a second press 1.5 s after the first exits the app; a press at 2.5 s finds the
        // flag cleared and shows the toast again.
        Handler(Looper.getMainLooper()).postDelayed({ backPressedOnce = false }, 2000)
    }

    /**
     * The branches below are separate ifs, not an else-if chain, so every test runs for each
     * click. A drawer entry first toggles the drawer closed and then falls into its own branch, so
     * the drawer closes as the next screen opens.
     */
    override fun onClick(view: View?) {
        if (view === navView) {
            toggleDrawer()
        }

        // indexOfChild looks only at direct children of navDrawerMainParent, so only views placed
        // directly in that layout count as drawer entries here.
        val isDrawerChild: Boolean? =
            if (view != null) navDrawerMainParent.indexOfChild(view) != -1 else null
        if (isDrawerChild!!) {
            toggleDrawer()
        }

        if (view === deliverySlotsMenu) {
            // Drawer entries that need an account show the login dialog when nobody is logged in.
            // These are delivery slots, orders, cart, quick re-order, wishlist and
            // request-new-product, plus the two toolbar icons.
            if (!SessionManager.isLoggedIn()) {
                // Any dialog already shown under DIALOG_LOGIN_ALERT is removed in the same
                // transaction, so repeated taps never stack two copies. The dialog is added to the
                // back stack, and it is skipped if the activity is finishing, since showing it
                // then would commit on a closing activity.
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, DeliverySlotsActivity::class.java)
                startActivity(intent)
                // Each screen opened from the drawer uses the same slide-in-from-left enter and
                // slide-out-left exit animations.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        if (view === ordersMenu) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, OrdersActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        if (view === cartMenu) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, MyCartActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        if (view === quickReOrderMenu) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, QuickReOrderActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        if (view === wishListMenu) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, WishListActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        if (view === requestNewProductMenu) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, RequestNewItemActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        // Contact-us and the FAQ link open without any login check, unlike the menus above.
        if (view === contactUsMenu) {
            val intent = Intent(this@HomeActivity, ContactUsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        }

        if (view === faqMenu) {
            // Opens the FAQ address from the string resource with ACTION_VIEW, leaving it to
            // whichever app handles web links.
            val uri = Uri.parse(getString(R.string.faq_url))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        // Logout is offered only when the stored customer id is not "0". The dialog carries
        // DIALOG_LOGOUT as its positive data so that onPositive can tell this confirmation apart.
        // With id "0" the tap does nothing.
        if (view === loginMenu) {
            if (SessionManager.getCustomerID() != "0") {
                val builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.logout_description))
                builder.setCancelable(true)
                builder.setPositiveText(getString(R.string.ok))
                builder.setNegativeText(getString(R.string.cancel))
                builder.setPositiveData(DIALOG_LOGOUT)
                builder.setListener(this)
                builder.build()
            }
        }

        // The primary toolbar icon opens the same cart screen as the cart drawer entry, behind the
        // same login check.
        if (view === primaryIconLayout) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, MyCartActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        // The secondary toolbar view opens the wishlist screen, as the wishlist drawer entry does.
        if (view === secondaryMenuView) {
            if (!SessionManager.isLoggedIn()) {
                val fragment: DialogFragment = LoginCheckDialogFragment()
                val manager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = manager.beginTransaction()
                val fragPrev: Fragment? = supportFragmentManager
                    .findFragmentByTag(DIALOG_LOGIN_ALERT)
                if (fragPrev != null) {
                    transaction.remove(fragPrev)
                }
                transaction.addToBackStack(null)
                if (!isFinishing) {
                    fragment.show(transaction, DIALOG_LOGIN_ALERT)
                }
            } else {
                val intent = Intent(this@HomeActivity, WishListActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            }
        }

        // Starts the ZXing scanner for every supported format, with beep and barcode image
        // enabled. The scan result returns through onActivityResult.
        if (view === barcodeIcon) {
            val integrator = IntentIntegrator(this)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            integrator.setPrompt("Scan a barcode")
            integrator.setBeepEnabled(true)
            integrator.setBarcodeImageEnabled(true)
            integrator.initiateScan()
        }
    }

    /**
     * Looks a view up once and keeps it in viewCache. A null lookup is stored too, but it is
     * retried on the next call, because a null entry reads the same as a missing one.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The four local receivers are registered before the layout exists. onDestroy unregisters
        // the same four, so their lifetimes match this activity.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(cartBadgeReceiver, IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(wishListReceiver, IntentFilter("com.dorrarix.jmart2go.wishListEvent"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(cartModifyReceiver, IntentFilter("com.dorrarix.jmart2go.cartModifyEvent"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(cartModifyMultipleReceiver, IntentFilter("com.dorrarix.jmart2go.cartModifyMultipleEvent"))

        // The status bar is drawn by the app in white. On API 23 and up the second assignment
        // replaces SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN rather than adding to it, leaving only
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons on the white bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.statusBarColor = Color.WHITE
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // An empty stored customer id is replaced by "0" in loginPrefs. The logout check in
        // onClick compares against "0".
        val storedCustomerId: String = SessionManager.getCustomerID()
        if (storedCustomerId.length == 0) {
            val loginEditor = SessionManager.loginPrefs.edit()
            loginEditor.putString("customer_id", "0")
            loginEditor.apply()
        }

        navigationDrawer = findViewById<DrawerLayout>(R.id.dl_home)
        drawerLeftView = findViewById<View>(R.id.drawer_left_layout)
        loginControlLayout = findViewById<RelativeLayout>(R.id.rl_login_control)
        signInButton = findViewById<TextView>(R.id.tv_sign_in_button)
        signUpButton = findViewById<TextView>(R.id.tv_sign_up_button)
        userDetailsLayout = findViewById<RelativeLayout>(R.id.rl_user_details)
        martCardTypeIcon = findViewById<ImageView>(R.id.iv_mart_card_icon)
        userBarcodeView = findViewById<ImageView>(R.id.iv_member_barcode)
        userNameView = findViewById<TextView>(R.id.tv_name)
        userPhoneView = findViewById<TextView>(R.id.tv_number)
        addressLine1View = findViewById<TextView>(R.id.tv_address_line1_value)
        addressLine2View = findViewById<TextView>(R.id.tv_address_line2_value)
        addressLine3View = findViewById<TextView>(R.id.tv_address_line3_value)
        deliverySlotsMenu = findViewById<LinearLayout>(R.id.lin_delivery_slots_menu)
        ordersMenu = findViewById<LinearLayout>(R.id.lin_orders_menu)
        cartMenu = findViewById<LinearLayout>(R.id.lin_cart_menu)
        quickReOrderMenu = findViewById<LinearLayout>(R.id.lin_quick_re_order_menu)
        wishListMenu = findViewById<LinearLayout>(R.id.lin_wishlist_menu)
        requestNewProductMenu = findViewById<LinearLayout>(R.id.lin_request_new_product_menu)
        contactUsMenu = findViewById<LinearLayout>(R.id.lin_contact_us_menu)
        faqMenu = findViewById<LinearLayout>(R.id.lin_faq_menu)
        loginMenu = findViewById<LinearLayout>(R.id.lin_login_menu)
        loginMenuLabel = findViewById<TextView>(R.id.tv_login_menu_label)
        navDrawerMainParent = findViewById<RelativeLayout>(R.id.rel_nav_drawer_main_parent)
        versionLabel = findViewById<TextView>(R.id.tv_version_no_label)
        val navMenuIcon = findViewById<ImageView>(R.id.iv_nav_menu)

        navView = findViewById<View>(R.id.view_nav)
        primaryIconLayout = findViewById<RelativeLayout>(R.id.rel_primary_icon)
        val secondaryMenuIcon = findViewById<ImageView>(R.id.iv_secondary_menu_icon)
        secondaryMenuView = findViewById<View>(R.id.view_secondary_menu)
        barcodeIcon = findViewById<ImageView>(R.id.iv_barcode)

        homeLayout = findViewById<CoordinatorLayout>(R.id.rel_home_activity)
        progressContainer = findViewById<FrameLayout>(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)

        this.cartBadgeCountView = findViewById<TextView>(R.id.tv_badge_count)
        this.barcodeNumberView = findViewById<TextView>(R.id.tv_user_card_number)

        // Logged out, the drawer shows the sign-in controls and hides the badge, logout entry,
        // barcode icon, card icon and user details. Logged in, it shows the reverse set.
        if (SessionManager.isLoggedIn() == false) {
            this.cartBadgeCountView.visibility = View.INVISIBLE
            this.loginMenu.visibility = View.GONE
            this.barcodeIcon.visibility = View.GONE
            this.martCardTypeIcon.visibility = View.GONE
            this.loginControlLayout.visibility = View.VISIBLE
            this.userDetailsLayout.visibility = View.GONE
        } else {
            this.cartBadgeCountView.visibility = View.VISIBLE
            this.loginMenu.visibility = View.VISIBLE
            this.loginControlLayout.visibility = View.GONE
            this.barcodeIcon.visibility = View.VISIBLE
            this.martCardTypeIcon.visibility = View.VISIBLE
            this.userDetailsLayout.visibility = View.VISIBLE
        }

        searchEditText = findViewById<EditText>(R.id.et_search_view)
        viewClose = findViewById<View>(R.id.viewClose)
        searchPlaceholderSection = findViewById<RelativeLayout>(R.id.rel_search_placeholder_section)
        searchSection = findViewById<RelativeLayout>(R.id.rel_search_section)
        searchSuggestionSection =
            findViewById<RelativeLayout>(R.id.rel_search_suggestion_section)
        searchEmptySection = findViewById<LinearLayout>(R.id.lin_search_empty_section)
        backToHomeMenu = findViewById<LinearLayout>(R.id.lin_back_to_home)

        this.categoryMenuList = ArrayList()
        this.categoriesRecycler = findViewById<RecyclerView>(R.id.rv_categories_menu)

        this.categoriesRecycler.setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        // The category adapter is created with code 104 and the suggestion adapter below with 117.
        // The adapter receives these numbers; they are not used anywhere else here.
        this.categoryMenuAdapter =
            MultiViewTypeAdapter(
                this.categoryMenuList, this,
                104
            )
        this.categoriesRecycler.setAdapter(this.categoryMenuAdapter)

        this.productList = ArrayList()
        this.productRecycler = findViewById<RecyclerView>(R.id.rv_product_list)
        (this.productRecycler.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false

        // Two spans per row; ProductSpanSizeLookupHome decides how many spans each position takes.
        this.gridLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        this.gridLayoutManager.setSpanSizeLookup(
            ProductSpanSizeLookupHome(
                this
            )
        )
        this.productRecycler.setLayoutManager(this.gridLayoutManager)

        this.productAdapter = ProductListAdapter(this, this)

        // Nested scrolling is turned off on the grid; HomeEndlessScrollListener, added below,
        // watches its scrolling through gridLayoutManager.
        this.productRecycler.setNestedScrollingEnabled(false)
        this.productRecycler.setAdapter(this.productAdapter)

        this.searchList = ArrayList()

        this.searchSuggestionRecycler =
            findViewById<RecyclerView>(R.id.rv_search_suggestions)
        this.searchSuggestionRecycler.setLayoutManager(LinearLayoutManager(this))
        this.searchAdapter =
            MultiViewTypeAdapter(
                searchList,
                this,
                117
            )
        this.searchSuggestionRecycler.setAdapter(this.searchAdapter)
        (this.searchSuggestionRecycler.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false

        this.versionLabel.text = MyApplication.versionName

        // An empty customer id gets the sign-in label and any other value gets the logout label.
        val customerId: String = SessionManager.getCustomerID()
        if (customerId.length == 0) {
            this.loginMenuLabel.text = getString(R.string.sign_in_register)
        } else {
            this.loginMenuLabel.text = getString(R.string.logout)
        }

        // Drawer details are filled from stored prefs only when a card number is stored. Delivery
        // type B or D shows the delivery-slots entry and P hides it. For any other type the day
        // type decides: S hides, N shows, and anything else leaves the entry as it was.
        val customerCardNumber: String = SessionManager.getCustomerCardNumber()
        if (customerCardNumber.isNotEmpty()) {
            val slotsMenu = this.deliverySlotsMenu
            if (SessionManager.getDeliveryType() == "B") {
                slotsMenu.visibility = View.VISIBLE
            } else if (SessionManager.getDeliveryType() == "P") {
                slotsMenu.visibility = View.GONE
            } else if (SessionManager.getDeliveryType() == "D") {
                slotsMenu.visibility = View.VISIBLE
            } else {
                if (SessionManager.getDeliveryDayType() == "S") {
                    slotsMenu.visibility = View.GONE
                } else if (SessionManager.getDeliveryDayType() == "N") {
                    slotsMenu.visibility = View.VISIBLE
                }
            }
            // Card types G, S, B and P show the matching card image and the barcode. X and the
            // empty string hide both. The barcode bitmap and number text are set in all six cases,
            // and any other value, null included, changes nothing here.
            val cardType: String? = SessionManager.getMartCardType()
            if (cardType == "G") {
                this.martCardTypeIcon.visibility = View.VISIBLE
                this.userBarcodeView.visibility = View.VISIBLE
                this.martCardTypeIcon.setImageResource(R.drawable.martcard_gold)
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            } else if (cardType == "S") {
                this.martCardTypeIcon.visibility = View.VISIBLE
                this.userBarcodeView.visibility = View.VISIBLE
                this.martCardTypeIcon.setImageResource(R.drawable.martcard_silver)
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            } else if (cardType == "B") {
                this.martCardTypeIcon.visibility = View.VISIBLE
                this.userBarcodeView.visibility = View.VISIBLE
                this.martCardTypeIcon.setImageResource(R.drawable.martcard_bronze)
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            } else if (cardType == "P") {
                this.martCardTypeIcon.visibility = View.VISIBLE
                this.userBarcodeView.visibility = View.VISIBLE
                this.martCardTypeIcon.setImageResource(R.drawable.martcard_platinum)
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            } else if (cardType == "X") {
                this.martCardTypeIcon.visibility = View.GONE
                this.userBarcodeView.visibility = View.GONE
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            } else if (cardType == "") {
                this.martCardTypeIcon.visibility = View.GONE
                this.userBarcodeView.visibility = View.GONE
                userBarcodeView.setImageBitmap(
                    createBarcodeBitmap(SessionManager.getCustomerCardNumber())
                )
                barcodeNumberView.text = SessionManager.getCustomerCardNumber()
            }
            // Missing profile fields fall back to "" rather than null, so the text views are
            // cleared instead of keeping old text.
            userNameView.setText(SessionManager.userPrefs.getString("customer_name", ""))
            userPhoneView.setText(SessionManager.userPrefs.getString("customer_mobile", ""))
            addressLine1View.setText(SessionManager.userPrefs.getString("customer_address_1", ""))
            addressLine2View.setText(SessionManager.userPrefs.getString("customer_address_2", ""))
            addressLine3View.setText(SessionManager.userPrefs.getString("customer_address_3", ""))
        }

        // These views go to onClick. The rest use HomeClickListener with codes 0 to 5, which
        // select its behaviour in a class not shown here, so the codes must stay paired with their
        // views.
        navView.setOnClickListener(this)
        barcodeIcon.setOnClickListener(this)
        primaryIconLayout.setOnClickListener(this)
        secondaryMenuView.setOnClickListener(this)

        deliverySlotsMenu.setOnClickListener(this)
        ordersMenu.setOnClickListener(this)
        cartMenu.setOnClickListener(this)
        quickReOrderMenu.setOnClickListener(this)
        wishListMenu.setOnClickListener(this)
        requestNewProductMenu.setOnClickListener(this)
        contactUsMenu.setOnClickListener(this)
        faqMenu.setOnClickListener(this)
        loginMenu.setOnClickListener(this)
        signInButton.setOnClickListener(
            HomeClickListener(
                1,
                this
            )
        )
        signUpButton.setOnClickListener(
            HomeClickListener(
                2,
                this
            )
        )
        searchPlaceholderSection.setOnClickListener(
            HomeClickListener(
                3,
                this
            )
        )

        searchEditText.addTextChangedListener(HomeSearchWatcher(this))

        backToHomeMenu.setOnClickListener(
            HomeClickListener(
                4,
                this
            )
        )

        viewClose.setOnClickListener(
            HomeClickListener(
                5,
                this
            )
        )

        // The suggestion handler runs on the main looper, so work it receives reaches the views on
        // the UI thread.
        handler = SuggestionListHandler(this, Looper.getMainLooper())

        this.productRecycler.addOnScrollListener(
            HomeEndlessScrollListener(
                this,
                this.gridLayoutManager
            )
        )
        searchEditText.setOnEditorActionListener(HomeSearchEditorListener(this))
        searchEditText.setOnFocusChangeListener(SearchFocusListener(this))

        userBarcodeView.setOnClickListener(
            HomeClickListener(
                0,
                this
            )
        )

        KeyboardDismisser(this, homeLayout)

        categoryMenuList.clear()
        this.categoryMenuAdapter.notifyDataSetChanged()

        // Labels and codes are paired by index. Position 0 opens AllCategoriesActivity in
        // onSelectMenu, so its "CAT" code is never sent. Tapping position 2, for example, sends
        // title "New Products" with code "LP".
        val menuItems: Array<String> =
            arrayOf("Categories", "Offers", "New Products", "Bulk Savings")
        val menuItemValues: Array<String> =
            arrayOf("CAT", "DD", "LP", "BS")
        for (i in menuItems.indices) {
            val itemModel = LabelModel()
            itemModel.hint = menuItems[i]
            itemModel.value = menuItemValues[i]
            categoryMenuList.add(itemModel)
            this.categoryMenuAdapter.notifyItemInserted(i)
        }

        // Startup order: refreshHome begins the promo-then-products chain, profileRequestCount is
        // reset just before the profile request, and the cart count is fetched last.
        refreshHome()
        profileRequestCount = 0
        fetchUserProfile()
        fetchCartCount()
    }

    /**
     * Hides the delivery-slots entry before asking; the profile reply then decides its visibility
     * again from the delivery type and day type.
     */
    fun fetchUserProfile() {
        this.deliverySlotsMenu.visibility = View.GONE

        // Counts calls since onCreate reset it to 0. A request goes out only while the count is
        // below 2, which after a reset is the first call; every call counts, whether or not it
        // sends.
        profileRequestCount = profileRequestCount + 1
        if (profileRequestCount < 2) {
            val request = RequestParams()
            request.url = MyApplication.liveUrl + "p_user_profile.php"
            request.keys = ApiConstants.PROFILE_KEYS
            request.values = arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey))
            request.tag = "getUserProfile"
            if (request.url == null) {
                throw IllegalStateException("Url must be non-null")
            }
            val requestKeys: Array<String>? = request.keys
            if (requestKeys == null) {
                throw IllegalStateException("Keys must be non-null")
            }
            val requestValues: Array<String>? = request.values
            if (requestValues == null) {
                throw IllegalStateException("Values must be non-null")
            }
            if (requestKeys.size != requestValues.size) {
                throw IllegalStateException("Keys and Values must be of same length")
            }
            ApiRequestTask(this, request, null)
        }
    }


    /**
     * With a promo row present (noPromoRow false), its LoopingViewPager sits at adapter
     * position 0. If that holder is not bound or is another type, the cast throws and the
     * exception is only recorded to Crashlytics.
     */
    public override fun onPause() {
        try {
            if (!noPromoRow) {
                val holder: ProductListAdapter.PromotionsViewHolder =
                    productRecycler.findViewHolderForAdapterPosition(0) as ProductListAdapter.PromotionsViewHolder
                val viewRef: View = holder.itemView

                // Stop the promotion slider from advancing while paused
                val viewPager: LoopingViewPager = viewRef.findViewById(R.id.viewpager)
                // Removing the pending runnable matters too: a tick already queued before the
                // pause would otherwise still advance the slider once.
                viewPager.isAutoScroll = false
                viewPager.autoScrollHandler.removeCallbacks(viewPager.autoScrollRunnable)
            }

        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        try {
            if (!noPromoRow) {
                val holder: ProductListAdapter.PromotionsViewHolder =
                    productRecycler.findViewHolderForAdapterPosition(0) as ProductListAdapter.PromotionsViewHolder
                val viewRef: View = holder.itemView

                // Restart the promotion slider
                val viewPager: LoopingViewPager = viewRef.findViewById(R.id.viewpager)
                viewPager.isAutoScroll = true
                // Posting again with the pager's own interval restarts the ticking that onPause
                // removed.
                viewPager.autoScrollHandler.postDelayed(viewPager.autoScrollRunnable, viewPager.interval)
            }

        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // onNewIntent stores each new intent, so a relaunch with the "search" extra opens an empty
        // search. The extra is not removed here, so each later onResume with the same intent
        // repeats this.
        if (intent.hasExtra("search")) {
            searchEditText.setText("")
            clearSearchSuggestions()
            setSearchMode(true)
        }

        // A search field that still has focus after returning keeps the screen in search mode,
        // with suggestions and keyboard shown again.
        if (searchEditText.isFocused()) {
            setSearchMode(true)
        }

        // appState is an instance owned by this activity. onSelectMenu sets initialized before
        // leaving, so the home list is refreshed once when the user comes back.
        if (appState.initialized) {
            refreshHome()
            appState.initialized = (false)
        }
    }

    override fun onItemClick(position: Int) {
        onSelectMenu(position)
    }

    /**
     * Position 0 opens AllCategoriesActivity. Any other position opens ProductByCategoryActivity
     * with an IntentValues of type "categoryMenu" and that entry's label and code.
     * appState.initialized is set before leaving either way.
     */
    private fun onSelectMenu(position: Int) {
        val intent: Intent
        if (position == 0) {
            intent = Intent(this@HomeActivity, AllCategoriesActivity::class.java)
        } else {
            val value = IntentValues()
            value.type = ("categoryMenu")
            value.title = ((categoryMenuList[position]) as LabelModel).hint
            value.code =
                ((categoryMenuList[position]) as LabelModel).value
            intent = Intent(this@HomeActivity, ProductByCategoryActivity::class.java)
            intent.putExtra("intentValues", value)
        }
        appState.initialized = (true)
        startActivity(intent)
    }

    /**
     * Confirming logout clears the login, user and request prefs. It then restarts the app from
     * its launcher intent, with CLEAR_TOP and NEW_TASK, and finishes every activity of this
     * affinity.
     */
    override fun onPositive(identifier: Any?, context: Any?) {
        if (identifier == DIALOG_LOGOUT) {
            val loginEditor = SessionManager.loginPrefs.edit()
            loginEditor.clear()
            loginEditor.apply()

            val userEditor = SessionManager.userPrefs.edit()
            userEditor.clear()
            userEditor.apply()

            val settingsEditor = SessionManager.volleyPrefs.edit()
            settingsEditor.clear()
            settingsEditor.apply()

            val mStartActivity = application.baseContext.packageManager.getLaunchIntentForPackage(
                application.baseContext.packageName
            )
            if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(mStartActivity)
            finishAffinity()
        }
    }

    /**
     * Cancelling the logout dialog needs no action, so the session stays as it was.
     */
    override fun onNegative(identifier: Any?, context: Any?) {}

    /**
     * This runs a search from suggestion row position. It fills the field, hides suggestions and
     * keyboard, and resets paging. It then reloads through loadPromoSlider, which calls
     * loadProducts with the new text.
     */
    override fun onSuggestionSearch(position: Int) {
        selectSuggestion(position)
        setSuggestionsVisible(false)
        hideKeyboard()

        this.animUtil.animateVisibility(progressContainer, View.VISIBLE, 0.4f, 0)

        clearProducts()
        setSearchEmptyVisibility(View.GONE)
        productPage = 1
        searchFromSuggestion = true
        noMoreProducts = false
        loadPromoSlider()
    }

    override fun onSuggestionSelect(position: Int) {
        selectSuggestion(position)
    }

    /**
     * The cursor goes to the trimmed length of the new text. For "milk " (five characters) it
     * lands at 4, before the trailing space.
     */
    fun selectSuggestion(position: Int) {
        searchEditText.setText((searchList[position] as SearchSuggestionModel).text)
        searchEditText.setSelection(searchEditText.text.toString().trim { it <= ' ' }.length)
    }

    /**
     * The focused view is read before clearFocus, so the window token used to hide the keyboard
     * comes from the view that had focus.
     */
    fun hideKeyboard() {
        val view: View? = this.currentFocus
        searchEditText.clearFocus()
        if (view != null) {
            val inputManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * searchActive is set first, since onBackPressed and setSearchEmptyVisibility read it. Focus
     * and the keyboard are requested 100 ms later on the field's own queue, after the search
     * section has been made visible.
     */
    fun setSearchMode(enabled: Boolean) {
        searchActive = enabled
        if (enabled) {
            setSearchSectionVisible(true)
            setSuggestionsVisible(true)

            val inputManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            searchEditText.postDelayed(Runnable {
                searchEditText.requestFocus()
                inputManager.showSoftInput(searchEditText, 0)
            }, 100)
        } else {
            setSearchSectionVisible(false)
            setSuggestionsVisible(false)
            hideKeyboard()
        }
    }

    /**
     * trim with it <= ' ' removes spaces and control characters from both ends; this trimmed text
     * is what loadProducts sends.
     */
    fun getSearchText(): String {
        return searchEditText.text.toString().trim { it <= ' ' }
    }

    /**
     * Called once by each promo and products reply, success or failure. After a full refresh
     * loadingCount is 2: 0 after refreshHome, 1 after promos, 2 after products. Since the count is
     * never negative here, every call hides the overlay.
     */
    fun showProgress() {
        loadingCount = loadingCount + 1
        if (loadingCount > 0) {
            this.animUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)
        }
    }

    /**
     * Swaps the live search field and the tappable placeholder, so exactly one of them is shown.
     */
    fun setSearchSectionVisible(show: Boolean) {
        if (show) {
            searchSection.visibility = View.VISIBLE
            searchPlaceholderSection.visibility = View.GONE
        } else {
            searchSection.visibility = View.GONE
            searchPlaceholderSection.visibility = View.VISIBLE
        }
    }

    /**
     * The product area is made INVISIBLE rather than GONE, so it keeps its layout space while
     * suggestions cover it.
     */
    fun setSuggestionsVisible(show: Boolean) {
        if (show) {
            (getCachedView(R.id.rel_product_list_parent) as RelativeLayout).visibility =
                View.INVISIBLE
            searchSuggestionSection.visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.rel_product_list_parent) as RelativeLayout).visibility =
                View.VISIBLE
            searchSuggestionSection.visibility = View.INVISIBLE
        }
    }

    /**
     * Applied only in search mode and only when the list has at most one row. After a NoData reply
     * on page 1 the trailing row is gone, leaving at most the promotions row, so the empty section
     * shows. On a later page with products present, the call changes nothing.
     */
    fun setSearchEmptyVisibility(visibility: Int) {
        if (searchActive) {
            if (productList.size <= 1) {
                searchEmptySection.visibility = visibility
            }
        }
    }

    /**
     * Opens or closes the left drawer depending on its current state; onBackPressed and the drawer
     * entries use this single toggle.
     */
    fun toggleDrawer() {
        if (navigationDrawer.isDrawerOpen(drawerLeftView)) {
            navigationDrawer.closeDrawer(drawerLeftView)
        } else {
            navigationDrawer.openDrawer(drawerLeftView)
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(cartBadgeReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(wishListReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(cartModifyReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(cartModifyMultipleReceiver)

        super.onDestroy()
    }

    /**
     * The new intent replaces the stored one so that onResume's hasExtra("search") sees the latest
     * launch.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Opens product detail for the tapped row's product id. The position must point at a product
     * row, since the promotions row has no prdID.
     */
    override fun onSelect(position: Int) {
        val intent = Intent(this@HomeActivity, ProductDetailActivity::class.java)
        intent.putExtra("productID", productList[position].prdID)
        startActivity(intent)
    }

    /**
     * Logged-out users get the login dialog. Otherwise the current quantity plus one is sent: a
     * row holding 2 sends 3. request.data is [name, position, quantity], and the reply handlers
     * read the position at index 1 and the quantity at index 2.
     */
    override fun onAddToCart(position: Int) {
        if (!SessionManager.isLoggedIn()) {
            val fragment: DialogFragment = LoginCheckDialogFragment()
            val manager: FragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            val fragPrev: Fragment? = supportFragmentManager
                .findFragmentByTag(DIALOG_LOGIN_ALERT)
            if (fragPrev != null) {
                transaction.remove(fragPrev)
            }
            transaction.addToBackStack(null)
            if (!isFinishing) {
                fragment.show(transaction, DIALOG_LOGIN_ALERT)
            }
        } else {
            val product = productList[position]
            val quantity: Int = product.getQuantityOrDefault().toInt() + 1

            val request = RequestParams()
            request.url = MyApplication.liveUrl + "p_user_InsCart.php"
            request.keys = ApiConstants.INSERT_CART_KEYS
            request.values = arrayOf(
                SessionManager.getCustomerID(), product.amount, product.prdID,
                quantity.toString(), getString(R.string.datakey)
            )
            request.tag = "insertCart"
            request.data = arrayOf<Any?>(product.name, position, quantity)
            if (request.url == null) {
                throw IllegalStateException("Url must be non-null")
            }
            val requestKeys: Array<String>? = request.keys
            if (requestKeys == null) {
                throw IllegalStateException("Keys must be non-null")
            }
            val requestValues: Array<String>? = request.values
            if (requestValues == null) {
                throw IllegalStateException("Values must be non-null")
            }
            if (requestKeys.size != requestValues.size) {
                throw IllegalStateException("Keys and Values must be of same length")
            }
            ApiRequestTask(this, request, null)
        }
    }

    /**
     * A zero quantity sends nothing. Otherwise the quantity drops by one. If anything is left, an
     * insert-cart request sets the new amount; at zero a delete-cart request removes the product.
     * Example: 2 sends InsCart with 1, and 1 sends DelCart. Exactly one of the two branches runs.
     */
    override fun onDecreaseQuantity(position: Int) {
        val product = productList[position]
        var quantity: Int = product.getQuantityOrDefault().toInt()
        if (quantity > 0) {
            quantity = quantity - 1

            if (quantity > 0) {
                val request = RequestParams()
                request.url = MyApplication.liveUrl + "p_user_InsCart.php"
                request.keys = ApiConstants.INSERT_CART_KEYS
                request.values = arrayOf(
                    SessionManager.getCustomerID(), product.amount.toString(), product.prdID,
                    quantity.toString(), getString(R.string.datakey)
                )
                request.tag = "insertCart"
                request.data = arrayOf<Any?>(product.name, position, quantity)
                if (request.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val requestKeys: Array<String>? = request.keys
                if (requestKeys == null) {
                    throw IllegalStateException("Keys must be non-null")
                }
                val requestValues: Array<String>? = request.values
                if (requestValues == null) {
                    throw IllegalStateException("Values must be non-null")
                }
                if (requestKeys.size != requestValues.size) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }
                ApiRequestTask(this, request, null)
            }
            if (quantity == 0) {
                val request = RequestParams()
                // The delete request sends only customer id, product id and datakey, so its
                // product id sits at values[1], unlike the insert requests.
                request.url = MyApplication.liveUrl + "p_user_DelCart.php"
                request.keys = ApiConstants.DELETE_CART_KEYS
                request.values = arrayOf(
                    SessionManager.getCustomerID(), product.prdID, getString(R.string.datakey)
                )
                request.tag = "deleteCart"
                request.data = arrayOf<Any?>(product.name, position, quantity)
                if (request.url == null) {
                    throw IllegalStateException("Url must be non-null")
                }
                val requestKeys: Array<String>? = request.keys
                if (requestKeys == null) {
                    throw IllegalStateException("Keys must be non-null")
                }
                val requestValues: Array<String>? = request.values
                if (requestValues == null) {
                    throw IllegalStateException("Values must be non-null")
                }
                if (requestKeys.size != requestValues.size) {
                    throw IllegalStateException("Keys and Values must be of same length")
                }
                ApiRequestTask(this, request, null)
            }
        }
    }

    /**
     * Like onAddToCart, this sends quantity plus one to p_user_InsCart.php, but without the login
     * check.
     */
    override fun onIncreaseQuantity(index: Int) {
        val product = productList[index]

        // The row's current quantity plus one is sent, the same way onAddToCart computes it.
        val quantity: Int = product.getQuantityOrDefault().toInt() + 1
        val request = RequestParams()
        request.url = MyApplication.liveUrl + "p_user_InsCart.php"
        request.keys = ApiConstants.INSERT_CART_KEYS
        request.values = arrayOf(
            SessionManager.getCustomerID(), product.amount.toString(), product.prdID,
            quantity.toString(), getString(R.string.datakey)
        )
        request.tag = "insertCart"
        request.data = arrayOf<Any?>(product.name, index, quantity)
        if (request.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val requestKeys: Array<String>? = request.keys
        if (requestKeys == null) {
            throw IllegalStateException("Keys must be non-null")
        }
        val requestValues: Array<String>? = request.values
        if (requestValues == null) {
            throw IllegalStateException("Values must be non-null")
        }
        if (requestKeys.size != requestValues.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }
        ApiRequestTask(this, request, null)
    }

    /**
     * The endpoint follows the row's current flag: "N" adds to the wishlist and any other value
     * removes. The wishList argument only travels in request.data. The product id is values[0],
     * which the success branch broadcasts.
     */
    override fun onWishlistToggle(position: Int, wishList: String) {
        if (!SessionManager.isLoggedIn()) {
            val fragment: DialogFragment = LoginCheckDialogFragment()
            val manager: FragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            val fragPrev: Fragment? = supportFragmentManager
                .findFragmentByTag(DIALOG_LOGIN_ALERT)
            if (fragPrev != null) {
                transaction.remove(fragPrev)
            }
            transaction.addToBackStack(null)
            if (!isFinishing) {
                fragment.show(transaction, DIALOG_LOGIN_ALERT)
            }
        } else {
            val request = RequestParams()
            request.url = MyApplication.liveUrl +
                    (if (productList[position].wishlist == "N") "p_user_InsWishlist.php" else "p_user_DelWishlist.php")
            request.keys = ApiConstants.WISHLIST_KEYS
            request.values = arrayOf(
                productList[position].prdID, SessionManager.getCustomerID(), getString(R.string.datakey)
            )
            // Wishlist requests carry data as [position, wishList], so handlers read the row position at
            // index 0, not 1 as for cart requests.
            request.data = arrayOf<Any?>(position, wishList)
            request.tag = "insertWishlist"
            if (request.url == null) {
                throw IllegalStateException("Url must be non-null")
            }
            val requestKeys: Array<String>? = request.keys
            if (requestKeys == null) {
                throw IllegalStateException("Keys must be non-null")
            }
            val requestValues: Array<String>? = request.values
            if (requestValues == null) {
                throw IllegalStateException("Values must be non-null")
            }
            if (requestKeys.size != requestValues.size) {
                throw IllegalStateException("Keys and Values must be of same length")
            }
            ApiRequestTask(this, request, null)
        }
    }

    /**
     * The identifier branches are tested one after another, not as a chain. Each reply matches one
     * tag, and the wishlist and cart success paths return early so that the rebinding below them
     * is skipped.
     */
    override fun onRequestSuccess(
        source: String?, keys: Array<String?>?, values: Array<String?>?,
        identifier: Any?, data: Any?, jsonTag: String?
    ) {
        if (identifier == "products") {
            // products_data_status is set true for each products reply and turned back to false
            // just below when the reply is NoData.
            val prefEditor: SharedPreferences.Editor = SessionManager.volleyPrefs.edit()
            prefEditor.putBoolean("products_data_status", true)
            prefEditor.apply()

            // The last row is removed before new rows are added; in this chain it is the viewType
            // 120 row appended when the request went out. Example: [promo, 120] becomes [promo],
            // indexStart is 1, and ten products are inserted at positions 1 to 10.
            if (productList.size > 0) {
                productList.removeAt(productList.size - 1)
                productAdapter.notifyItemRemoved(productList.size)
            }
            val indexStart = productList.size

            if (source!!.contains("NoData")) {
                val prefEditor: SharedPreferences.Editor = SessionManager.volleyPrefs.edit()
                prefEditor.putBoolean("products_data_status", false)
                prefEditor.apply()

                // NoData marks the end of paging; refreshHome and onSuggestionSearch clear
                // noMoreProducts again.
                noMoreProducts = true
                setSearchEmptyVisibility(View.VISIBLE)
            } else {
                setSearchEmptyVisibility(View.GONE)
                val productResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.PRODUCTS_RESULT,
                        "result"
                    )
                // Result columns map by index to the model fields. The image path is trimmed and
                // its spaces become %20, so "a b.jpg" becomes "a%20b.jpg" before loading.
                for (i in productResults.indices) {
                    val model = ProductModel()
                    model.viewType = 87
                    model.prdID = productResults[i][0]
                    model.name = productResults[i][1]
                    model.currency = productResults[i][2]
                    model.amount = productResults[i][3]
                    model.wishlist = productResults[i][4]
                    model.image = productResults[i][5]!!.trim { it <= ' ' }.replace(" ", "%20")
                    model.brand = productResults[i][6]
                    model.prdQty = productResults[i][7]
                    model.isAdded = productResults[i][8]
                    model.newAmount = productResults[i][9]
                    model.name2 = productResults[i][10]
                    model.wishlistLabel = productResults[i][11]

                    this.productList.add(model)
                }
                this.productAdapter.submitList(this.productList)
                this.productAdapter.notifyItemRangeInserted(indexStart, this.productList.size - indexStart)

                // ScrollToTopRunnable is posted only for the first page and only while the list is
                // idle, so adding later pages never moves the visible position.
                if (this.productRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (this.productRecycler.getScrollY() == 0 && productPage == 1) {
                        this.productRecycler.post(ScrollToTopRunnable(this))
                    }
                }
                // productPage advances only after a page that carried data, so the next
                // loadProducts asks for the following page. refreshHome and onSuggestionSearch reset it to
                // 1.
                productPage = productPage + 1
            }
            showProgress()
            // productsLoading is true between the promo response and the products response, and false
            // once products have answered.
            productsLoading = false
        }

        // The overlay is hidden first. On success the wishListEvent broadcast makes
        // wishListReceiver flip the flag and rebind matching rows, and the return skips the
        // rebinding below. NoData or any other result only rebinds the row at data[0], which
        // redraws it from its unchanged model.
        if (identifier == "insertWishlist") {
            this.animUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)

            if (!source!!.contains("NoData")) {
                val wishlistResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.WISHLIST_RESULT_KEYS,
                        "result"
                    )
                if (wishlistResults[0][0] == "Success") {
                    val productID: String = values!![0] as String
                    if (wishlistResults[0][0] == "Success") {
                        val wishListIntent =
                            Intent("com.dorrarix.jmart2go.wishListEvent")
                        wishListIntent.putExtra("productID", productID)
                        LocalBroadcastManager.getInstance(applicationContext)
                            .sendBroadcast(wishListIntent)
                        return
                    }
                }
            }
            val position: Int = (data as Array<*>)[0] as Int
            this.productAdapter.notifyItemChanged(position)
        }

        // On success two broadcasts go out. The badge event makes cartBadgeReceiver fetch a new
        // count, and the modify event, carrying the product id and data[2] quantity, updates
        // matching rows through updateProductQuantity. Anything else shows the failure toast and
        // rebinds the row at data[1].
        if (identifier == "insertCart"
            || identifier == "deleteCart"
        ) {
            if (!source!!.contains("NoData")) {
                val cartResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.CART_RESULT_KEYS,
                        "result"
                    )
                if (cartResults[0][0] == "Success") {

                    val cartBadgeEventIntent =
                        Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(cartBadgeEventIntent)

                    // The product ID sits at values[2] for inserts and values[1] for deletes,
                    // matching the arrays built in onDecreaseQuantity, onAddToCart and onIncreaseQuantity.
                    var productID: String = ""
                    if (identifier == "insertCart")
                        productID = values!![2] as String
                    if (identifier == "deleteCart")
                        productID = values!![1] as String

                    val quantity: Int = (data as Array<*>)[2] as Int
                    val cartModifyEventIntent =
                        Intent("com.dorrarix.jmart2go.cartModifyEvent")
                    cartModifyEventIntent.putExtra("productID", productID)
                    cartModifyEventIntent.putExtra("quantity", quantity)
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(cartModifyEventIntent)
                    return
                }
            }
            val builder = ToastBuilder()
            builder.context = this
            builder.details = ToastDetails()
            builder.setGravity(Gravity.CENTER)
            builder.setDuration(Toast.LENGTH_SHORT)
            builder.setText(getString(R.string.cart_updation_failure_message))
            builder.setError(false)
            builder.show()
            val position: Int = (data as Array<*>)[1] as Int
            this.productAdapter.notifyItemChanged(position)
        }

        // noPromoRow is set true here and flips back to false only when at least one slide
        // arrived. So false means a promotions row was added, and onPause and onResume rely on
        // that.
        if (identifier == "promoSlider") {
            noPromoRow = true

            // The trailing row is removed the same way as in the products branch, so the
            // promotions row and the viewType 120 row are always appended after whatever remains.
            if (productList.size > 0) {
                productList.removeAt(productList.size - 1)
                productAdapter.notifyItemRemoved(productList.size)
            }

            val indexStart = productList.size

            promoSliderItems = ArrayList()
            if (!source!!.contains("NoData")) {
                val promoResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.PROMO_KEYS,
                        "result"
                    )

                for (i in promoResults.indices) {
                    val promoImgItem = ImageItem()
                    // Only result column 2 is used, as each slide's image URL.
                    promoImgItem.imageUrl = promoResults[i][2]
                    promoSliderItems.add(promoImgItem)
                }
            }

            // The list was cleared by refreshHome or onSuggestionSearch before loadPromoSlider, so the
            // promotions row lands at adapter position 0.
            if (promoSliderItems.size > 0) {
                noPromoRow = false

                val model = ProductModel()
                model.viewType = 123
                model.innerList = (promoSliderItems)
                this.productList.add(model)

                this.productAdapter.submitList(this.productList)
                this.productAdapter.notifyItemRangeInserted(indexStart, this.productList.size - indexStart)
            }

            showProgress()

            // The viewType 120 row goes last, after the promotions row if one was added. With
            // three slides the list becomes [promo(123), 120], and the products reply later
            // replaces the 120 row.
            val loaderModel = ProductModel()
            loaderModel.viewType = 120
            productList.add(loaderModel)
            this.productAdapter.notifyItemInserted(productList.size - 1)

            productsLoading = true
            loadProducts()
        }

        if (identifier == "cartCount") {
            if (!source!!.contains("NoData")) {
                val cartResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.CART_COUNT_RESULT_KEYS,
                        "result"
                    )

                try {
                    // Counts above 99 show "99+", so "150" becomes "99+" and "7" stays "7". A null
                    // or non-numeric value falls back to "0", and a NoData reply leaves the badge
                    // as it was.
                    setBadgeText(if (cartResults[0][0]!!.toInt() > 99) "99+" else cartResults[0][0]!!)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    setBadgeText("0")
                }
            }
        }

        if (identifier == "getUserProfile") {
            // The whole profile update runs through runOnUiThread, because it writes prefs and
            // changes drawer views in one pass.
            runOnUiThread {
                if (!source!!.contains("NoData")) {
                    val profileResults: Array<Array<String?>> =
                        ApiRequestTask.parse(
                            source,
                            ApiConstants.PROFILE_RESULT,
                            "result"
                        )

                    // Columns are read by index: name 1, house number 2, area 3, town 12, delivery
                    // type 8, day type 13, card type 14 and card number 15. The phone text is
                    // column 11, a space, then column 10.
                    val customerId = SessionManager.getCustomerID()
                    val customerName = profileResults[0][1]
                    val houseNumber = profileResults[0][2]
                    val areaName = profileResults[0][3]
                    val townName = profileResults[0][12]
                    val phoneNumber = String.format(
                        Locale.ENGLISH, "%s %s",
                        profileResults[0][11], profileResults[0][10]
                    )
                    val martcardType = profileResults[0][14]
                    val customerCardNumber = profileResults[0][15]
                    val deliveryType = profileResults[0][8]
                    val deliveryDayType = profileResults[0][13]

                    val userEditor = SessionManager.userPrefs.edit()
                    userEditor.putString("customer_id", customerId)
                    userEditor.putString("customer_name", customerName)
                    userEditor.putString("customer_address_1", houseNumber)
                    userEditor.putString("customer_address_2", areaName)
                    userEditor.putString("customer_address_3", townName)
                    userEditor.putString("customer_mobile", phoneNumber)
                    userEditor.putString("customer_card", martcardType)
                    userEditor.putString("customer_card_number", customerCardNumber)
                    userEditor.putString("customer_delivery_type", deliveryType)
                    userEditor.putString("customer_delivery_day_type", deliveryDayType)
                    userEditor.putString("customer_cart_commment", "")
                    userEditor.apply()


                    userNameView.text = (profileResults[0][1])
                    addressLine1View.text = (profileResults[0][2])
                    addressLine2View.text = (profileResults[0][3])
                    addressLine3View.text = (profileResults[0][12])
                    userPhoneView.text = (String.format(
                        Locale.ENGLISH, "%s %s",
                        profileResults[0][11], profileResults[0][10]
                    ))

                    // Delivery type is applied first and day type second, so the day type wins:
                    // type "B" with day type "S" ends with the entry hidden. Any unlisted values
                    // keep the GONE set by fetchUserProfile.
                    if (profileResults[0][8] == "B") {
                        deliverySlotsMenu.visibility = View.VISIBLE
                    } else if (profileResults[0][8] == "P") {
                        deliverySlotsMenu.visibility = View.GONE
                    } else if (profileResults[0][8] == "D") {
                        deliverySlotsMenu.visibility = View.VISIBLE
                    }

                    if (profileResults[0][13] == "S") {
                        deliverySlotsMenu.visibility = View.GONE
                    } else if (profileResults[0][13] == "N") {
                        deliverySlotsMenu.visibility = View.VISIBLE
                    }

                    // The card icon follows SessionManager's stored card type, not the column 14
                    // value just written, and only the card icon and barcode views are switched
                    // here.
                    val cardType: String? = SessionManager.getMartCardType()
                    if (cardType == "G") {
                        this.martCardTypeIcon.setVisibility(View.VISIBLE)
                        this.userBarcodeView.setVisibility(View.VISIBLE)
                        martCardTypeIcon.setImageResource(R.drawable.martcard_gold)
                    } else if (cardType == "S") {
                        this.martCardTypeIcon.setVisibility(View.VISIBLE)
                        this.userBarcodeView.setVisibility(View.VISIBLE)
                        martCardTypeIcon.setImageResource(R.drawable.martcard_silver)
                    } else if (cardType == "B") {
                        this.martCardTypeIcon.setVisibility(View.VISIBLE)
                        this.userBarcodeView.setVisibility(View.VISIBLE)
                        martCardTypeIcon.setImageResource(R.drawable.martcard_bronze)
                    } else if (cardType == "P") {
                        this.martCardTypeIcon.setVisibility(View.VISIBLE)
                        this.userBarcodeView.setVisibility(View.VISIBLE)
                        martCardTypeIcon.setImageResource(R.drawable.martcard_platinum)
                    } else if (cardType == "X") {
                        martCardTypeIcon.setVisibility(View.GONE)
                        userBarcodeView.setVisibility(View.GONE)
                    } else if (cardType == "") {
                        martCardTypeIcon.setVisibility(View.GONE)
                        userBarcodeView.setVisibility(View.GONE)
                    }

                    // A non-empty card number from column 15 redraws the barcode and shows the
                    // toolbar barcode icon and the number. An empty or null number hides both,
                    // whatever the card type.
                    val barcodeNumber: String? = profileResults[0][15]
                    if (barcodeNumber != null && barcodeNumber.length > 0) {
                        userBarcodeView.setImageBitmap(
                            createBarcodeBitmap(
                                barcodeNumber
                            )
                        )
                        barcodeNumberView.text = profileResults[0][15]
                        barcodeIcon.setVisibility(View.VISIBLE)
                        barcodeNumberView.setVisibility(View.VISIBLE)
                    } else {
                        barcodeIcon.setVisibility(View.GONE)
                        barcodeNumberView.setVisibility(View.GONE)
                    }
                } else {
                    // A NoData profile reply calls fetchUserProfile again, which sends only if
                    // profileRequestCount is still below 2.
                    fetchUserProfile()
                }
            }
        }

        // Each reply replaces the whole suggestion list, and NoData simply leaves it empty.
        if (identifier == "suggestionList") {
            if (source!!.contains("NoData")) {
                clearSearchSuggestions()
            } else {
                val suggestionResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.SUGGESTION_RESULT,
                        "result"
                    )

                clearSearchSuggestions()
                for (i in suggestionResults.indices) {
                    val suggestionItem = SearchSuggestionModel()
                    suggestionItem.text = suggestionResults[i][0]
                    searchList.add(suggestionItem)
                }
                searchAdapter.notifyDataSetChanged()
            }
        }

        if (identifier == "itemByBarcode") {
            if (!source!!.contains("NoData")) {
                val barcodeResults: Array<Array<String?>> =
                    ApiRequestTask.parse(
                        source,
                        ApiConstants.BARCODE_RESULT,
                        "result"
                    )
                // Column 2 is parsed as an integer. Above 0 it is used as the product id for the
                // detail screen; otherwise column 1 becomes the alert message. A non-numeric
                // column 2 throws NumberFormatException, and a null column 1 with no title makes
                // the guard below throw.
                if (barcodeResults[0][2]!!.toInt() > 0) {

                    val intent =
                        Intent(this@HomeActivity, ProductDetailActivity::class.java)
                    intent.putExtra("productID", barcodeResults[0][2])
                    startActivity(intent)
                } else {
                    val details = AlertDetails()
                    details.message = barcodeResults[0][1]
                    details.positiveText = getString(R.string.ok)
                    details.isCancelable = true
                    if (details.title == null && details.message == null) {
                        throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                    }
                    if (details.positiveText == null) {
                        throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")
                    }
                    AlertDialogHelper(this, details, null)
                }
            } else {
                // NoData shows the fixed scanning-failure message instead of a server message.
                val details = AlertDetails()
                details.message = getString(R.string.barcode_scanning_failure_message)
                details.positiveText = getString(R.string.ok)
                details.isCancelable = true
                if (details.title == null && details.message == null) {
                    throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
                }
                if (details.positiveText == null) {
                    throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")
                }
                AlertDialogHelper(this, details, null)
            }
        }
    }

    override fun onRequestFailure(
        reason: String?, keys: Array<String?>?, values: Array<String?>?, identifier: Any?,
        data: Any?, jsonTag: String?
    ) {
        // A failed promotions request still continues the chain. noPromoRow stays true, the
        // overlay is hidden, and the viewType 120 row is added before loadProducts, matching the
        // success path without the slider.
        if (identifier == "promoSlider") {
            noPromoRow = true
            this.showProgress()

            val model = ProductModel()
            model.viewType = 120
            productList.add(model)
            productAdapter.notifyItemInserted(productList.size - 1)

            productsLoading = true
            loadProducts()
        }

        // A failed products request removes the trailing viewType 120 row and hides the
        // empty-search section. productPage is not advanced, so the next loadProducts asks for the
        // same page again.
        if (identifier == "products") {
            this.showProgress()
            if (productList.size > 0) {
                productList.removeAt(productList.size - 1)
                productAdapter.notifyItemRemoved(productList.size)
            }

            setSearchEmptyVisibility(View.GONE)
            productsLoading = false
        }

        // A failed wishlist request rebinds its row from the unchanged model, taking the position
        // from data[0].
        if (identifier == "insertWishlist") {
            val position: Int = (data as Array<*>)[0] as Int
            this.productAdapter.notifyItemChanged(position)
        }

        // A failed cart request rebinds its row from data[1], so it shows the model's unchanged
        // quantity, and tells the user with the same toast as a non-success reply.
        if (identifier == "insertCart"
            || identifier == "deleteCart"
        ) {
            val position: Int = (data as Array<*>)[1] as Int
            this.productAdapter.notifyItemChanged(position)
            val builder = ToastBuilder()
            builder.context = this
            builder.details = ToastDetails()
            builder.setGravity(Gravity.CENTER)
            builder.setDuration(Toast.LENGTH_SHORT)
            builder.setText(getString(R.string.cart_updation_failure_message))
            builder.setError(false)
            builder.show()
        }

        // A failed profile request goes back through fetchUserProfile and its profileRequestCount
        // limit.
        if (identifier == "getUserProfile") {
            fetchUserProfile()
        }

        if (identifier == "itemByBarcode") {
            val details = AlertDetails()
            details.message = getString(R.string.barcode_scanning_failure_message)
            details.positiveText = getString(R.string.ok)
            details.isCancelable = true
            if (details.title == null && details.message == null) {
                throw IllegalStateException("At least a title or description is needed for the alert dialog to perform")
            }
            if (details.positiveText == null) {
                throw IllegalStateException("At least a positive button is needed for the alert dialog to perform")
            }
            AlertDialogHelper(this@HomeActivity, details, null)
        }

        // A failed suggestion request empties the list rather than leaving stale suggestions.
        if (identifier == "suggestionList") {
            this.clearSearchSuggestions()
        }
    }

    /**
     * Created on first use by getCachedView; keys are view ids.
     */
    var viewCache: HashMap<Int, View?>? = null

    lateinit var backToHomeMenu: LinearLayout

    lateinit var barcodeIcon: ImageView
    lateinit var cartBadgeCountView: TextView
    lateinit var primaryIconLayout: RelativeLayout
    lateinit var secondaryMenuView: View

    lateinit var userDetailsLayout: RelativeLayout
    lateinit var userNameView: TextView
    lateinit var userPhoneView: TextView
    lateinit var addressLine1View: TextView
    lateinit var addressLine2View: TextView
    lateinit var addressLine3View: TextView

    lateinit var loginControlLayout: RelativeLayout
    lateinit var signInButton: TextView
    lateinit var signUpButton: TextView
    lateinit var barcodeNumberView: TextView
    lateinit var martCardTypeIcon: ImageView
    lateinit var userBarcodeView: ImageView

    lateinit var deliverySlotsMenu: LinearLayout
    lateinit var ordersMenu: LinearLayout
    lateinit var cartMenu: LinearLayout
    lateinit var quickReOrderMenu: LinearLayout
    lateinit var wishListMenu: LinearLayout
    lateinit var requestNewProductMenu: LinearLayout
    lateinit var contactUsMenu: LinearLayout
    lateinit var faqMenu: LinearLayout
    lateinit var loginMenu: LinearLayout
    lateinit var loginMenuLabel: TextView
    lateinit var versionLabel: TextView

    lateinit var navDrawerMainParent: RelativeLayout
    lateinit var navView: View
    lateinit var drawerLeftView: View
    lateinit var navigationDrawer: DrawerLayout

    lateinit var categoriesRecycler: RecyclerView

    lateinit var homeLayout: CoordinatorLayout

    lateinit var progressContainer: FrameLayout
    lateinit var animUtil: VisibilityAnimator

    /**
     * For every row with the broadcast product id, a "Y" flag becomes "N" and any other value
     * becomes "Y", and that row is rebound. A missing id or an empty list changes nothing.
     */
    val wishListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val productID: String? = intent.getStringExtra("productID")

            val list: ArrayList<ProductModel> = getProductList(this@HomeActivity)
            val adapter: ProductListAdapter = getProductAdapter(this@HomeActivity)

            if (productID != null) {
                if (list.size > 0) {
                    val length: Int = list.size
                    for (i in 0 until length) {
                        if (list.get(i).prdID == productID) {
                            list.get(i).wishlist = if (list.get(i).wishlist == "Y") "N" else "Y"
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any cart-change broadcast triggers a new cart-count request; the badge is only updated when
     * that reply arrives.
     */
    val cartBadgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchCartCount()
        }
    }

    /**
     * A missing quantity extra defaults to -1, which updateProductQuantity ignores because it
     * requires a quantity of 0 or more.
     */
    val cartModifyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val prdID: String? = intent.getStringExtra("productID")
            val quantity: Int = intent.getIntExtra("quantity", -1)

            val list: ArrayList<ProductModel> = getProductList(this@HomeActivity)
            val adapter: ProductListAdapter = getProductAdapter(this@HomeActivity)

            updateProductQuantity(this@HomeActivity, list, adapter, prdID, quantity)
        }
    }

    /**
     * Expects a JSON array of objects with "prd" and "qty" strings and applies each entry in
     * order. A missing extra becomes the text "null", which JSONArray rejects with a
     * JSONException. A non-integer "qty" throws NumberFormatException.
     */
    val cartModifyMultipleReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val jsonString: String = intent.getStringExtra("jsonArray").toString()

            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val productID: String? = jsonObject.getString("prd")
                val quantity: String = jsonObject.getString("qty")

                val intQuantity = quantity.toInt()

                updateProductQuantity(
                    this@HomeActivity,
                    getProductList(this@HomeActivity),
                    getProductAdapter(this@HomeActivity),
                    productID,
                    intQuantity
                )
            }
        }
    }

    companion object {
        const val DIALOG_LOGOUT = "logout"
        const val DIALOG_LOGIN_ALERT = "loginAlertDialogue"

        /**
         * Companion state outlives the activity and is shared by every HomeActivity instance.
         * refreshHome, onSuggestionSearch and onCreate reset the parts they rely on.
         */
        @JvmField var loadingCount: Int = 0

        /**
         * Only the products success branch advances it; it is reset in refreshHome and
         * onSuggestionSearch.
         */
        @JvmField var productPage: Int = 1

        /**
         * Reset to 0 in onCreate and raised by every fetchUserProfile call.
         */
        @JvmField var profileRequestCount: Int = 0

        @JvmField var firstCellHeight: Int = 0

        @JvmField var searchText: String? = ""
        @JvmField var searchFromSuggestion: Boolean = false

        /**
         * Written only by setSearchMode; onBackPressed and setSearchEmptyVisibility read it.
         */
        @JvmField var searchActive: Boolean = false

        /**
         * Set true when the viewType 120 row is added and a products request starts, and false
         * when products answer either way.
         */
        @JvmField var productsLoading: Boolean = false
        @JvmField var noMoreProducts: Boolean = false
        /**
         * Starts true, so onPause and onResume skip the slider until a promotions row has actually
         * been added.
         */
        @JvmField var noPromoRow: Boolean = true

        /**
         * Quantities above 0 store the number and mark the row added, 0 clears the quantity and
         * marks it not added, and negatives or an empty id are ignored. Example: quantity 3 gives
         * prdQty "3" and isAdded "Y" on every matching row, each of which is rebound.
         */
        @JvmStatic fun updateProductQuantity(
            activity: HomeActivity, productList: ArrayList<ProductModel>,
            adapter: ProductListAdapter, productId: String?, quantity: Int
        ) {
            if (productId != null && productId.length > 0) {
                if (quantity >= 0 && productList.size > 0) {
                    val length: Int = productList.size
                    for (i in 0 until length) {
                        if (productList[i].prdID == productId) {
                            if (quantity > 0) {
                                productList.get(i).prdQty = quantity.toString()
                                productList.get(i).isAdded = "Y"
                            } else {
                                productList.get(i).prdQty = ""
                                productList.get(i).isAdded = "N"
                            }
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }

        /**
         * These accessors return the activity's own objects, so callers read and change the same
         * list and adapter the grid shows.
         */
        @JvmStatic fun getSearchEditText(activity: HomeActivity): EditText {
            return activity.searchEditText
        }

        @JvmStatic fun getProductAdapter(activity: HomeActivity): ProductListAdapter {
            return activity.productAdapter
        }

        @JvmStatic fun getProductList(activity: HomeActivity): ArrayList<ProductModel> {
            return activity.productList
        }
    }

    /**
     * Encodes the text as CODE_128 into a 145 by 45 matrix and copies it pixel by pixel as black
     * or white. If encoding throws WriterException, the bitmap is returned as created, still fully
     * transparent, since ARGB_8888 bitmaps start with all pixels zero.
     */
    fun createBarcodeBitmap(barcodeData: String): Bitmap {
        val barcodeWidth: Int = 145
        val barcodeHeight: Int = 45
        val barcodeBitmap: Bitmap =
            Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888)

        val writer = MultiFormatWriter()
        try {
            val bitMatrix: BitMatrix =
                writer.encode(barcodeData, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight, null)
            for (i in 0 until barcodeWidth) {
                for (j in 0 until barcodeHeight) {
                    barcodeBitmap.setPixel(
                        i,
                        j,
                        (if (bitMatrix[i, j]) Color.BLACK else Color.WHITE)
                    )
                }
            }
        } catch (e: WriterException) {
            e.message
        }
        return barcodeBitmap
    }
}
