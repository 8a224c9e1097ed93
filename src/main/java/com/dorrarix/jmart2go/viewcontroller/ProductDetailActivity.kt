/*
 * Shows one product's details, its image carousel, its cart quantity controls and a horizontal
 * list of related products, and keeps them in step with cart and wishlist changes announced
 * through local broadcasts. onCreate binds the views, registers three local broadcast receivers
 * and starts four server requests: product detail, images, related products and cart count. Every
 * reply comes back through onRequestSuccess or onRequestFailure, which branch on the request tag
 * and advance loadStep until the content is revealed. Row actions arrive through the
 * ProductListener callbacks, which store a tag and a positional data array on each request that
 * the handlers read back later. Successful cart and wishlist changes are sent out again as local
 * broadcasts, and this activity's own receivers then update the main product and every matching
 * related row.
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication
import com.dorrarix.jmart2go.utility.autoscrollviewpager.AutoScrollViewPager

import java.util.ArrayList
import java.util.Locale

import me.relex.circleindicator.CircleIndicator

import app.listeners.LoginCheckDialogFragment
import app.ui.imagepager.ImageItem
import app.ui.imagepager.ProductImagePagerAdapter
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.product.list.ProductAdapter
import app.callback.ProductListener
import app.model.ProductModel
import com.dorrarix.jmart2go.session.SessionManager
import app.login.ui.VisibilityAnimator
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.listeners.CartClickListener

/**
 * Implements ApiRequestTask.ApiCallback so every request started here reports back to this
 * activity, and ProductListener so ProductAdapter rows call back with their position in mList.
 */
class ProductDetailActivity : AppCompatActivity(), ApiRequestTask.ApiCallback, ProductListener {
    // ============ VIEW MEMBERS ============
    
    // Banner & Toolbar
    private lateinit var viewBack: View
    private lateinit var tvActivityTitle: TextView
    /**
     * Shows the cart count, capped at "99+" by the cartCount handler, and is made INVISIBLE in
     * onCreate when no user is logged in.
     */
    private lateinit var tvBadgeCount: TextView
    private lateinit var ivMyCartToolbarIcon: ImageView
    private lateinit var ivSearchToolbarIcon: ImageView
    private lateinit var viewSecondaryMenu: View
    private lateinit var viewPrimaryMenu: View
    
    // Image Carousel
    private lateinit var asvpProductItem: AutoScrollViewPager
    /**
     * Made visible only when the image response holds more than one image, and bound to the pager
     * after the pager's adapter is set.
     */
    private lateinit var ciProductItem: CircleIndicator
    private lateinit var ivWishListIcon: ImageView
    /**
     * Holds "Y" or "N" for the main product. It is written only by updateWishListIcon, which is
     * called with the server value from the detail response and with the flipped value from
     * wishListReceiver.
     */
    var wishListFlag: String = "N"
    /**
     * Set in onCreate from saved state or the launching intent, and saved again in
     * onSaveInstanceState. The receivers compare broadcast ids against it to decide whether the
     * main product is affected.
     */
    var productId: String = ""
    
    // Product Details
    private lateinit var tvTitleOne: TextView
    private lateinit var tvTitleTwo: TextView
    /**
     * The old price block and its strike-through overlay are shown together, and only when the
     * detail response carries a discounted price.
     */
    private lateinit var relOldPrice: RelativeLayout
    private lateinit var tvOldPrice: TextView
    private lateinit var relOldPriceCross: RelativeLayout
    private lateinit var linPrice: LinearLayout
    private lateinit var tvPrice: TextView
    private lateinit var tvPriceAed: TextView
    /**
     * Its drawable is chosen from the one-letter tag code in the detail response.
     */
    private lateinit var ivMartCardTag: ImageView
    
    // Cart Controls
    private lateinit var tvAddToCartButton: TextView
    /**
     * The quantity handler and tvAddToCartButton are always switched as a pair: when one is
     * VISIBLE, the other is INVISIBLE.
     */
    private lateinit var relQuantityHandler: RelativeLayout
    private lateinit var ivMinus: ImageView
    private lateinit var ivPlus: ImageView
    /**
     * Public, and also returned by the companion's getQuantityField, so code outside this class
     * can read or set the shown quantity.
     */
    public lateinit var etItemQuantityValue: EditText
    private lateinit var viewMinus: View
    private lateinit var viewPlus: View
    /**
     * Each progress bar sits in the place of its icon. The set*Visibility helpers show the bar
     * while the icon is hidden and hide it again when the icon comes back.
     */
    private lateinit var pbWishList: ProgressBar
    private lateinit var pbMinus: ProgressBar
    private lateinit var pbPlus: ProgressBar

    
    // Progress and Animation
    private lateinit var containerProgressBar: FrameLayout
    /**
     * Kept INVISIBLE while loadStep is 0 and made VISIBLE once loadStep reaches 4 or more.
     */
    private lateinit var relProductDetailSection: RelativeLayout
    private lateinit var animUtil: VisibilityAnimator
    
    // Related Products
    private lateinit var rvRelatedProducts: RecyclerView
    /**
     * Backs the related products list. The productIndex passed to the callbacks and stored in
     * request data is an index into this list, and both receivers change its items in place before
     * redrawing them.
     */
    private lateinit var mList: ArrayList<ProductModel>
    private lateinit var adapter: ProductAdapter
    
    // Carousel
    private lateinit var viewPagerList: ArrayList<ImageItem>
    
    // Load State
    private var loadStep: Int = 0

    
    // ============ BROADCAST RECEIVERS ============
    
    private val cartBadgeReceiver = object : BroadcastReceiver() {
        // Any cart badge event triggers a new count request, including the badge events this
        // activity sends after its own cart changes. Each reply also calls updateLoadState, which
        // is harmless after the first reveal because only 0 and values of 4 or more change the
        // views.
        override fun onReceive(context: Context, intent: Intent) {
            fetchCartCount()
        }
    }
    
    private val wishListReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast carries only the product id, so each match is flipped rather than set.
            // For example, a main flag of "N" becomes "Y", and a related row with "Y" becomes "N".
            val productId = intent.getStringExtra("productID")
            val mList = this@ProductDetailActivity.mList
            val adapter = this@ProductDetailActivity.adapter

            if (productId != null) {
                // Update main product wishlist icon if it matches
                if (productId == this@ProductDetailActivity.productId) {
                    val newFlag = if (wishListFlag == "N") "Y" else "N"
                    updateWishListIcon(newFlag)
                }

                // Update related products list
                if (mList.isNotEmpty()) {
                    // Every row with a matching id is flipped and redrawn, not just the first one,
                    // so duplicate entries stay consistent.
                    for (index in mList.indices) {
                        val detail = mList[index]
                        if (detail.prdID == productId) {
                            detail.wishlist = if (detail.wishlist == "Y") "N" else "Y"
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }
    
    private val cartModifyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val productId = intent.getStringExtra("productID")
            // The default of -1 means a broadcast without a quantity extra fails the quantity >= 0
            // check below and is ignored.
            val quantity = intent.getIntExtra("quantity", -1)

            val mList = this@ProductDetailActivity.mList
            val adapter = this@ProductDetailActivity.adapter

            // A null or empty id also skips the event. The main product and the related rows are
            // handled independently, so one id can update both.
            if (productId != null && productId.isNotEmpty() && quantity >= 0) {
                // Update main product if it matches
                if (productId == this@ProductDetailActivity.productId) {
                    updateQuantityControls(quantity)
                }

                // Update related products list
                if (mList.isNotEmpty()) {
                    for (index in mList.indices) {
                        val detail = mList[index]
                        if (detail.prdID == productId) {
                            // A positive quantity such as 3 stores prdQty "3" and isAdded "Y". A
                            // quantity of 0 clears prdQty to "" and sets isAdded "N", which takes
                            // the row out of the cart.
                            if (quantity > 0) {
                                detail.prdQty = quantity.toString()
                                detail.isAdded = "Y"
                            } else {
                                detail.prdQty = ""
                                detail.isAdded = "N"
                            }
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }
    
    // ============ API REQUEST CALLBACKS ============
    
    override fun onRequestFailure(
        response: String?,
        dataKeys: Array<String>?,
        dataValues: Array<String>?,
        tag: Any?,
        data: Any?,
        message: String?
    ) {
        // Tags are tested with separate if blocks rather than else-if. A tag equals at most one of
        // the strings, so at most one block runs.
        val requestTag = tag
        
        // Each of the three startup loads counts one step even when it fails. This lets loadStep
        // still reach 4, so a failed request does not leave the screen stuck behind the progress
        // overlay.
        if (requestTag == "productDetail") {
            SessionManager.setProductDetailLoading(false)
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "productImages") {
            SessionManager.setProductImagesLoading(false)
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "relatedProducts") {
            SessionManager.setRelatedProductsLoading(false)
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "insertWishlist") {
            // Row wishlist requests store arrayOf(productIndex, wishListFlag), so index 0 is the
            // row. Redrawing it restores the state held in mList, which was not changed when the
            // request was sent.
            val productIndex = (data as Array<*>)[0] as Int
            adapter.notifyItemChanged(productIndex)
        }
        
        if (requestTag == "insertWishlistInDetail") {
            // Brings the heart icon back and hides its progress bar.
            setWishListHidden(false)
        }
        
        if (requestTag == "insertCart" || requestTag == "deleteCart") {
            val toast = ToastBuilder()
            toast.context = this
            toast.details = ToastDetails()
            toast.setGravity(Gravity.CENTER)
            toast.setDuration(Toast.LENGTH_SHORT)
            toast.setText(getString(R.string.cart_updation_failure_message))
            toast.setError(false)
            toast.show()
            // Row cart requests store arrayOf(name, productIndex, newQuantity), so index 1 is the
            // row. Redrawing it shows its unchanged quantity again.
            val productIndex = (data as Array<*>)[1] as Int
            adapter.notifyItemChanged(productIndex)
        }
        
        if (requestTag == "insertCartDetail" || requestTag == "deleteCartDetail") {
            val toast = ToastBuilder()
            toast.context = this
            toast.details = ToastDetails()
            toast.setGravity(Gravity.CENTER)
            toast.setDuration(Toast.LENGTH_SHORT)
            toast.setText(getString(R.string.cart_updation_failure_message))
            toast.setError(false)
            toast.show()
            
            if (requestTag == "insertCartDetail") {
                // For insertCartDetail the data array holds the operation at index 2. Only the
                // control matching "PLUS" or "MINUS" is restored, while a delete always re-enables
                // minus.
                val operation = (data as Array<*>)[2] as String
                if (operation == "PLUS") {
                    setPlusHidden(false)
                }
                if (operation == "MINUS") {
                    setMinusHidden(false)
                }
            }
            if (requestTag == "deleteCartDetail") {
                setMinusHidden(false)
            }
        }
        
        // A failed cart count still counts as one of the four startup steps.
        if (requestTag == "cartCount") {
            updateLoadState(loadStep + 1)
        }
    }



    override fun onRequestSuccess(
        response: String?,
        dataKeys: Array<String>?,
        dataValues: Array<String>?,
        tag: Any?,
        data: Any?,
        message: String?
    ) {
        val requestTag = tag
        
        val cartResultKeys = ApiConstants.CART_RESULT_KEYS
        val wishListResultKeys = ApiConstants.WISHLIST_RESULT_KEYS
        
        if (requestTag == "productDetail") {
            SessionManager.setProductDetailLoading(true)
            // A body that contains "NoData" anywhere is treated as an empty result. The loading
            // flag is cleared, the views keep their layout defaults, and the load step still
            // advances below.
            if (response!!.contains("NoData")) {
                SessionManager.setProductDetailLoading(false)
            } else {
                // Only the first row is read. Its columns are: 2 price, 4 in-cart flag, 5
                // quantity, 7 wishlist flag, 8 and 9 titles, 10 discounted price, and 11 tag code.
                val productList =
                    ApiRequestTask.parse(response, ApiConstants.productDetailResultKeys, "result")
                linPrice.visibility = View.VISIBLE
                tvPrice.text = String.format(Locale.ENGLISH, "%s", productList[0][2])
                val wishFlag = productList[0][7]
                updateWishListIcon(wishFlag)
                var quantityValue = "0"
                // When column 4 is "Y", the quantity controls replace the button and the field
                // shows column 5. Otherwise the field is set to "0".
                if (productList[0][4] == "Y") {
                    relQuantityHandler.visibility = View.VISIBLE
                    tvAddToCartButton.visibility = View.INVISIBLE
                    quantityValue = productList[0][5]
                } else {
                    relQuantityHandler.visibility = View.INVISIBLE
                    tvAddToCartButton.visibility = View.VISIBLE
                }
                etItemQuantityValue.setText(quantityValue)
                tvTitleOne.text = productList[0][8]
                tvTitleTwo.text = productList[0][9]
                // A non-empty discounted price moves column 2 into the old price view and shows
                // column 10 as the current price in orange. For example, with column 2 = "10" and
                // column 10 = "8", the old price shows 10 and the price shows 8.
                if (productList[0][10] != null && productList[0][10].isNotEmpty()) {
                    relOldPrice.visibility = View.VISIBLE
                    relOldPriceCross.visibility = View.VISIBLE
                    tvOldPrice.text = String.format(Locale.ENGLISH, "%s", productList[0][2])
                    tvPrice.text = String.format(Locale.ENGLISH, "%s", productList[0][10])
                    tvPrice.setTextColor(ContextCompat.getColor(this, R.color.accent_orange))
                    tvPriceAed.setTextColor(ContextCompat.getColor(this, R.color.accent_orange))
                } else {
                    relOldPrice.visibility = View.GONE
                    relOldPriceCross.visibility = View.GONE
                    tvPrice.setTextColor(ContextCompat.getColor(this, R.color.form_field_text))
                    tvPriceAed.setTextColor(ContextCompat.getColor(this, R.color.form_field_text))
                }
                // An empty code or "X" hides the tag. Codes B, S, G and P only pick a drawable and
                // leave the view's visibility as it is, and any other code changes nothing.
                if (productList[0][11].isEmpty() || productList[0][11].toString() == "X")
                    ivMartCardTag.visibility = View.GONE

                when (productList[0][11].toString()) {

                    "B" -> ivMartCardTag.setImageResource(R.drawable.tag_bronze)
                    "S" -> ivMartCardTag.setImageResource(R.drawable.tag_silver)
                    "G" -> ivMartCardTag.setImageResource(R.drawable.tag_gold)
                    "P" -> ivMartCardTag.setImageResource(R.drawable.tag_platinum)
                }
            }
            // Reached on both the NoData path and the parsed path, so this request always counts
            // exactly one step.
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "productImages") {
            SessionManager.setProductImagesLoading(true)
            if (response!!.contains("NoData")) {
                SessionManager.setProductImagesLoading(false)
            } else {
                val imageResults =
                    ApiRequestTask.parse(response, ApiConstants.productImagesResultKeys, "result")
                // The list is rebuilt on each response, and column 0 of every row is taken as an
                // image URL.
                viewPagerList = ArrayList()
                for (index in imageResults.indices) {
                    val imageItem = ImageItem()
                    imageItem.imageUrl = imageResults[index][0]
                    viewPagerList.add(imageItem)
                }
                // For example, one returned image hides the indicator, while three images show it
                // with three dots once it is bound to the pager.
                ciProductItem.visibility =
                    if (viewPagerList.size > 1) View.VISIBLE else View.GONE
                asvpProductItem.adapter = ProductImagePagerAdapter(
                    this,
                    viewPagerList
                )
                ciProductItem.setViewPager(asvpProductItem)
            }
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "relatedProducts") {
            SessionManager.setRelatedProductsLoading(true)
            if (response!!.contains("NoData")) {
                SessionManager.setRelatedProductsLoading(false)
            } else {
                val productList =
                    ApiRequestTask.parse(response, ApiConstants.relatedResultKeys, "result")
                // New rows are appended after any existing ones. startIndex and endIndex bound the
                // inserted range: an empty list receiving five rows gives start 0 and count 5.
                val startIndex: Int = mList.size
                for (position in 0 until productList.size) {
                    val detail = ProductModel()
                    // Every related row gets the same viewType, and the columns are copied in
                    // order 0 to 10 into the model fields.
                    detail.viewType = 87
                    detail.prdID = productList[position][0]
                    detail.name = productList[position][1]
                    detail.currency = productList[position][2]
                    detail.amount = productList[position][3]
                    detail.image = productList[position][4]
                    detail.wishlist = productList[position][5]
                    detail.prdQty = productList[position][6]
                    detail.isAdded = productList[position][7]
                    detail.newAmount = productList[position][8]
                    detail.name2 = productList[position][9]
                    detail.wishlistLabel = productList[position][10]
                    mList.add(detail)
                }
                adapter.differ.submitList(mList)
                val endIndex: Int = mList.size
                adapter.notifyItemRangeInserted(startIndex, endIndex - startIndex)
                // The list is scrolled back to its first item only when it is idle and has no
                // horizontal scroll offset. post() defers the scroll until after the pending
                // layout pass.
                if (rvRelatedProducts.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvRelatedProducts.scrollX == 0) {
                        rvRelatedProducts.post(object : Runnable {
                            override fun run() {
                                rvRelatedProducts.scrollToPosition(0)
                            }
                        })
                    }
                }
            }
            updateLoadState(loadStep + 1)
        }
        
        if (requestTag == "insertWishlist") {
            // For a row wishlist change, both NoData and a non-"Success" result redraw the row
            // unchanged. On success, dataValues[0] is the prdID that was sent, and the broadcast
            // makes wishListReceiver flip the row.
            if (response!!.contains("NoData")) {
                val productIndex = (data as Array<*>)[0] as Int
                adapter.notifyItemChanged(productIndex)
            } else {
                val results =
                    ApiRequestTask.parse(response, wishListResultKeys, "result")
                val productId = (dataValues as Array<*>)[0] as String
                if (results[0][0] == "Success") {
                    broadcastWishListChange(productId)
                } else {
                    val productIndex = (data as Array<*>)[0] as Int
                    adapter.notifyItemChanged(productIndex)
                }
            }
        }
        
        if (requestTag == "insertWishlistInDetail") {
            // The icon is restored before the result is checked, so the progress bar is cleared
            // whatever the reply says.
            setWishListHidden(false)
            if (!response!!.contains("NoData")) {
                val results =
                    ApiRequestTask.parse(response, wishListResultKeys, "result")
                if (results[0][0] == "Success") {
                    val productId = (dataValues as Array<*>)[0] as String
                    broadcastWishListChange(productId)
                }
            }
        }
        
        if (requestTag == "insertCart" || requestTag == "deleteCart") {
            if (response!!.contains("NoData")) {
                // A NoData reply shows the failure toast and redraws the row from data index 1,
                // leaving mList untouched.
                val toast = ToastBuilder()
                toast.context = this
                toast.details = ToastDetails()
                toast.setGravity(Gravity.CENTER)
                toast.setDuration(Toast.LENGTH_SHORT)
                toast.setText(getString(R.string.cart_updation_failure_message))
                toast.setError(false)
                toast.show()
                val productIndex = (data as Array<*>)[1] as Int
                adapter.notifyItemChanged(productIndex)
            } else {
                val results = ApiRequestTask.parse(response, cartResultKeys, "result")
                if (results[0][0] == "Success") {
                    // On success, the badge event leads to a fresh cart count, and the cart modify
                    // event then carries the new quantity from data index 2 to the receivers.
                    val intent = Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                    val values = dataValues as Array<*>
                    // The product id is found at a position that depends on the request. Insert
                    // values are (customer, amount, prdID, quantity, key), so it sits at index 2.
                    // Delete values are (customer, prdID, key), so it sits at index 1.
                    var productId =
                        if (requestTag == "insertCart") values[2] as String else ""
                    if (requestTag == "deleteCart") {
                        productId = values[1] as String
                    }
                    broadcastCartModify(productId, (data as Array<*>)[2] as Int)
                } else {
                    val toast = ToastBuilder()
                    toast.context = this
                    toast.details = ToastDetails()
                    toast.setGravity(Gravity.CENTER)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setText(getString(R.string.cart_updation_failure_message))
                    toast.setError(false)
                    toast.show()
                    val productIndex = (data as Array<*>)[1] as Int
                    adapter.notifyItemChanged(productIndex)
                }
            }
        }
        
        if (requestTag == "insertCartDetail" || requestTag == "deleteCartDetail") {
            // The controls are re-enabled before the response is checked, so each reply, good or
            // bad, restores the control that started it.
            if (requestTag == "insertCartDetail") {
                val operation = (data as Array<*>)[2] as String
                if (operation == "PLUS") {
                    setPlusHidden(false)
                }
                if (operation == "MINUS") {
                    setMinusHidden(false)
                }
            }
            if (requestTag == "deleteCartDetail") {
                setMinusHidden(false)
            }
            if (response!!.contains("NoData")) {
                val toast = ToastBuilder()
                toast.context = this
                toast.details = ToastDetails()
                toast.setGravity(Gravity.CENTER)
                toast.setDuration(Toast.LENGTH_SHORT)
                toast.setText(getString(R.string.cart_updation_failure_message))
                toast.setError(false)
                toast.show()
            } else {
                val results = ApiRequestTask.parse(response, cartResultKeys, "result")
                if (results[0][0] == "Success") {
                    val intent = Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                    // Data index 0 is the new quantity. The controls are updated directly here,
                    // and the broadcast then reaches cartModifyReceiver, which updates the same
                    // controls again with the same value and any matching related rows.
                    val quantity = (data as Array<*>)[0] as Int
                    updateQuantityControls(quantity)
                    val values = dataValues as Array<*>
                    var productId =
                        if (requestTag == "insertCartDetail") values[2] as String else ""
                    if (requestTag == "deleteCartDetail") {
                        productId = values[1] as String
                    }
                    broadcastCartModify(productId, quantity)
                } else {
                    val toast = ToastBuilder()
                    toast.context = this
                    toast.details = ToastDetails()
                    toast.setGravity(Gravity.CENTER)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setText(getString(R.string.cart_updation_failure_message))
                    toast.setError(false)
                    toast.show()
                }
            }
        }
        
        if (requestTag == "cartCount") {
            if (!response!!.contains("NoData")) {
                val cartCountDetails =
                    ApiRequestTask.parse(response, ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                val cartCount: String =
                    try {
                        // For example, "150" shows "99+" and "7" shows "7". A value that is not an
                        // integer throws NumberFormatException, so the badge shows "0".
                        if (cartCountDetails[0][0].toInt() > 99) "99+" else cartCountDetails[0][0]
                    } catch (e: Exception) {
                        e.printStackTrace()
                        "0"
                    }
                tvBadgeCount.text = cartCount
            }
            updateLoadState(loadStep + 1)
        }
    }

    // ============ ACTIVITY LIFECYCLE ============
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // All three receivers are registered before super.onCreate and unregistered in onDestroy.
        // They use the application context's LocalBroadcastManager, the same instance the
        // broadcast helpers send through.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(cartBadgeReceiver, IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(wishListReceiver, IntentFilter("com.dorrarix.jmart2go.wishListEvent"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(cartModifyReceiver, IntentFilter("com.dorrarix.jmart2go.cartModifyEvent"))
        
        // Status bar customization
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not translucent, which is why both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.accent_green))
        val decorStatusBarView = window.decorView
        // From API level M on, the light status bar flag is cleared with a bitwise and of its
        // inverse, so the status bar icons are drawn light over the green bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorStatusBarView.systemUiVisibility =
                decorStatusBarView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        
        // Get product ID from savedInstanceState or Intent
        productId = if (savedInstanceState != null) {
            // The !! operator throws if the key is missing, so the activity requires a productID
            // either in saved state or in the launching intent.
            savedInstanceState.getString("productID")!!
        } else {
            intent.getStringExtra("productID")!!
        }
        
        // Banner Toolbar Setup
        val includedBanner = findViewById<View>(R.id.abl_products_detail)
        // The toolbar views are looked up inside the included banner layout, not the activity
        // root.
        viewBack = includedBanner.findViewById(R.id.view_back)
        tvActivityTitle = includedBanner.findViewById(R.id.tv_activity_title)
        ivMyCartToolbarIcon = includedBanner.findViewById(R.id.iv_primary_menu_icon)
        ivSearchToolbarIcon = includedBanner.findViewById(R.id.iv_secondary_menu_icon)
        viewSecondaryMenu = includedBanner.findViewById(R.id.view_secondary_menu)
        viewPrimaryMenu = includedBanner.findViewById(R.id.view_primary_menu)
        tvBadgeCount = includedBanner.findViewById(R.id.tv_badge_count)
        
        // Image Carousel Setup
        asvpProductItem = findViewById(R.id.asvp_product)
        ciProductItem = findViewById(R.id.ci_product_item)
        ivWishListIcon = findViewById(R.id.iv_wishlist_icon)
        
        // Product Info Views
        tvTitleOne = findViewById(R.id.tv_title_one)
        tvTitleTwo = findViewById(R.id.tv_title_two)
        relOldPrice = findViewById(R.id.rel_old_price)
        tvOldPrice = findViewById(R.id.tv_old_price)
        relOldPriceCross = findViewById(R.id.rel_old_price_cross)
        linPrice = findViewById(R.id.rel_price)
        tvPrice = findViewById(R.id.tv_price)
        tvPriceAed = findViewById(R.id.tv_price_aed)
        ivMartCardTag = findViewById(R.id.iv_mart_card_icon)
        
        // Cart Controls
        tvAddToCartButton = findViewById(R.id.tv_add_to_cart_button)
        containerProgressBar = findViewById(R.id.container_progress_bar)
        animUtil = VisibilityAnimator(this)
        pbWishList = findViewById(R.id.pb_wishlist)
        relQuantityHandler = findViewById(R.id.rel_quantity_handler)
        ivMinus = findViewById(R.id.iv_minus)
        pbMinus = findViewById(R.id.pb_minus)
        etItemQuantityValue = findViewById(R.id.et_item_quantity_value)
        ivPlus = findViewById(R.id.iv_plus)
        viewMinus = findViewById(R.id.viewMinus)
        viewPlus = findViewById(R.id.viewPlus)
        pbPlus = findViewById(R.id.pb_plus)
        relProductDetailSection = findViewById(R.id.rel_product_detail_section)
        
        // Cart badge visibility
        tvBadgeCount.visibility = if (SessionManager.isLoggedIn()) View.VISIBLE else View.INVISIBLE
        
        // Click listeners setup
        viewBack.setOnClickListener(CartClickListener(0, this))
        // Each toolbar or cart control gets its own CartClickListener, numbered 0 to 6, together
        // with this activity.
        viewPrimaryMenu.setOnClickListener(CartClickListener(1, this))
        viewSecondaryMenu.setOnClickListener(CartClickListener(2, this))
        tvAddToCartButton.setOnClickListener(CartClickListener(3, this))
        viewPlus.setOnClickListener(CartClickListener(4, this))
        viewMinus.setOnClickListener(CartClickListener(5, this))
        ivWishListIcon.setOnClickListener(CartClickListener(6, this))
        
        // Set toolbar icons
        tvActivityTitle.setText(" ")
        // The title is left blank. The primary menu slot shows the cart icon and the secondary
        // slot shows the search icon.
        ivMyCartToolbarIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_my_cart_white
            )
        )
        ivSearchToolbarIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_toolbar_search
            )
        )
        
        // Initialize related products list
        mList = ArrayList()
        // Related products scroll horizontally, and change animations are turned off so that
        // notifyItemChanged redraws a row without a crossfade.
        rvRelatedProducts = findViewById(R.id.rv_related_products)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvRelatedProducts.setLayoutManager(layoutManager)
        
        (rvRelatedProducts.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The adapter is created with this activity for both constructor arguments and starts with
        // no rows until the related products reply arrives.
        adapter = ProductAdapter(this, this)
        rvRelatedProducts.adapter = adapter
        adapter.notifyDataSetChanged()
        
        // Initialize loading state
        updateLoadState(DEFAULT_INDEX)
        
        // Fetch product detail
        val requestParamsProduct = RequestParams()
        // Each startup request follows the same pattern: set the URL, keys, values and tag, then
        // check them. The checks throw IllegalStateException if the URL, keys or values are null,
        // or if keys and values differ in length. Then ApiRequestTask is constructed with this
        // activity as the callback, and the instance is not kept.
        requestParamsProduct.setUrl(MyApplication.liveUrl + "p_user_prdDetial.php")
        requestParamsProduct.setKeys(ApiConstants.productDetailKeys)
        requestParamsProduct.setValues(
            arrayOf<String?>(
                productId,
                SessionManager.getCustomerID(),
                getString(R.string.datakey)
            )
        )
        // The tag is the only link between this request and its handler branch, so it must match
        // the string tested in the callbacks.
        requestParamsProduct.setTag("productDetail")
        checkNotNull(requestParamsProduct.url) { "Url must be non-null" }
        val productKeys = checkNotNull(requestParamsProduct.keys) { "Keys must be non-null" }
        val productValues = checkNotNull(requestParamsProduct.values) { "Values must be non-null" }
        check(productKeys.size == productValues.size) { "Keys and Values must be of same length" }
        ApiRequestTask(this, requestParamsProduct, null)
        
        // Fetch product images
        val requestParamsImages = RequestParams()
        requestParamsImages.setUrl(MyApplication.liveUrl + "p_user_prdImages.php")
        requestParamsImages.setKeys(ApiConstants.productImagesKeys)
        requestParamsImages.setValues(arrayOf<String?>(productId, getString(R.string.datakey)))
        requestParamsImages.setTag("productImages")
        checkNotNull(requestParamsImages.url) { "Url must be non-null" }
        val imagesKeys = checkNotNull(requestParamsImages.keys) { "Keys must be non-null" }
        val imagesValues = checkNotNull(requestParamsImages.values) { "Values must be non-null" }
        check(imagesKeys.size == imagesValues.size) { "Keys and Values must be of same length" }
        ApiRequestTask(this, requestParamsImages, null)
        
        // Fetch related products
        val requestParamsRelated = RequestParams()
        requestParamsRelated.setUrl(MyApplication.liveUrl + "p_user_relatedprod.php")
        requestParamsRelated.setKeys(ApiConstants.relatedKeys)
        requestParamsRelated.setValues(
            arrayOf(
                productId,
                SessionManager.getCustomerID(),
                getString(R.string.datakey)
            )
        )
        requestParamsRelated.setTag("relatedProducts")
        checkNotNull(requestParamsRelated.url) { "Url must be non-null" }
        val relatedKeys = checkNotNull(requestParamsRelated.keys) { "Keys must be non-null" }
        val relatedValues = checkNotNull(requestParamsRelated.values) { "Values must be non-null" }
        check(relatedKeys.size == relatedValues.size) { "Keys and Values must be of same length" }
        ApiRequestTask(this, requestParamsRelated, null)
        
        // Fetch cart count
        fetchCartCount()
    }

    /**
     * Required by ProductListener, and does nothing here.
     */
    override fun onLayoutChanged(width: Int, height: Int, type: Int) {
    }
    
    // ============ PRODUCT INTERACTION HANDLERS ============
    
    override fun onWishlistToggle(productIndex: Int, wishListFlag: String) {
        // For a logged-out user, any existing dialog with the same tag is removed in the same
        // transaction before the new one is shown. The row is redrawn so its heart shows the
        // unchanged state again.
        if (!SessionManager.isLoggedIn()) {
            val alertFragment: DialogFragment = LoginCheckDialogFragment()
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val previousFragment: Fragment? = supportFragmentManager.findFragmentByTag("loginAlertDialogue")
            if (previousFragment != null) {
                fragmentTransaction.remove(previousFragment)
            }
            fragmentTransaction.addToBackStack(null)
            // Skips showing the dialog while the activity is finishing, since committing a
            // fragment transaction then could fail.
            if (!isFinishing) {
                alertFragment.show(fragmentTransaction, "loginAlertDialogue")
            }
            adapter.notifyItemChanged(productIndex)
        } else {
            val params = RequestParams()
            val detail = mList[productIndex]
            params.setUrl(
                MyApplication.liveUrl + (if (detail.wishlist == "N") {
                    "p_user_InsWishlist.php"
                } else {
                    "p_user_DelWishlist.php"
                })
            )
            params.setKeys(ApiConstants.WISHLIST_KEYS)
            params.setValues(
                arrayOf(
                    mList[productIndex].prdID,
                    SessionManager.getCustomerID(),
                    getString(R.string.datakey)
                )
            )
            params.setData(arrayOf(productIndex, wishListFlag))
            params.setTag("insertWishlist")
            checkNotNull(params.url) { "Url must be non-null" }
            val keys = checkNotNull(params.keys) { "Keys must be non-null" }
            val values = checkNotNull(params.values) { "Values must be non-null" }
            check(keys.size == values.size) { "Keys and Values must be of same length" }
            ApiRequestTask(this, params, null)
        }
    }
    
    /**
     * Any value other than "Y" shows the unchecked heart. The stored flag is replaced before the
     * icon is drawn, so wishListReceiver's next flip starts from this value.
     */
    fun updateWishListIcon(wishListFlagValue: String) {
        wishListFlag = wishListFlagValue
        ivWishListIcon.setImageDrawable(
            ContextCompat.getDrawable(
                applicationContext,
                if (wishListFlag == "Y") R.drawable.ic_heart_checked else R.drawable.ic_heart_unchecked
            )
        )
    }
    
    /**
     * Opens a new instance of this activity for the related product, so the detail screens stack
     * on top of each other.
     */
    override fun onSelect(productIndex: Int) {
        val productActivityIntent = Intent(this, ProductDetailActivity::class.java)
        val detail = mList[productIndex]
        productActivityIntent.putExtra("productID", detail.prdID)
        startActivity(productActivityIntent)
    }
    
    /**
     * Unlike onWishlistToggle, a logged-out tap only shows the dialog and does not redraw the row.
     */
    override fun onAddToCart(productIndex: Int) {
        if (!SessionManager.isLoggedIn()) {
            val alertFragment: DialogFragment = LoginCheckDialogFragment()
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val previousFragment: Fragment? = supportFragmentManager.findFragmentByTag("loginAlertDialogue")
            if (previousFragment != null) {
                fragmentTransaction.remove(previousFragment)
            }
            fragmentTransaction.addToBackStack(null)
            if (!isFinishing) {
                alertFragment.show(fragmentTransaction, "loginAlertDialogue")
            }
        } else {
            val detail = mList[productIndex]
            // The stored quantity plus one is sent as the new total. For example, a row holding 2
            // sends 3.
            val quantity = detail.quantityOrDefault
            val newQuantity: Int = quantity.toInt() + 1
            val params = RequestParams()
            params.setUrl(MyApplication.liveUrl + "p_user_InsCart.php")
            params.setKeys(ApiConstants.INSERT_CART_KEYS)
            params.setValues(
                arrayOf<String?>(
                    SessionManager.getCustomerID(),
                    detail.amount,
                    detail.prdID,
                    newQuantity.toString(),
                    getString(R.string.datakey)
                )
            )
            params.setTag("insertCart")
            // Order matters: the handlers read index 1 as the row and index 2 as the new quantity.
            params.setData(arrayOf(detail.name, productIndex, newQuantity))
            checkNotNull(params.url) { "Url must be non-null" }
            val keys = checkNotNull(params.keys) { "Keys must be non-null" }
            val values = checkNotNull(params.values) { "Values must be non-null" }
            check(keys.size == values.size) { "Keys and Values must be of same length" }
            ApiRequestTask(this, params, null)
        }
    }
    
    /**
     * Reads the row's quantity and sends it plus one under the "insertCart" tag, with the same
     * data layout as onAddToCart.
     */
    override fun onIncreaseQuantity(productIndex: Int) {
        val detail = mList[productIndex]
        val quantity = detail.quantityOrDefault
        // Same request as onAddToCart, but without the login check.
        val newQuantity: Int = quantity.toInt() + 1
        val params = RequestParams()
        params.setUrl(MyApplication.liveUrl + "p_user_InsCart.php")
        params.setKeys(ApiConstants.INSERT_CART_KEYS)
        params.setValues(
            arrayOf<String?>(
                SessionManager.getCustomerID(),
                detail.amount.toString(),
                detail.prdID,
                newQuantity.toString(),
                getString(R.string.datakey)
            )
        )
        params.setTag("insertCart")
        params.setData(arrayOf(detail.name, productIndex, newQuantity))
        checkNotNull(params.url) { "Url must be non-null" }
        val keys = checkNotNull(params.keys) { "Keys must be non-null" }
        val values = checkNotNull(params.values) { "Values must be non-null" }
        check(keys.size == values.size) { "Keys and Values must be of same length" }
        ApiRequestTask(this, params, null)
    }
    
    override fun onDecreaseQuantity(productIndex: Int) {
        // This lowers the quantity by one. For example, 3 becomes 2 and is sent
        // as an insert with quantity 2, while 1 becomes 0 and is sent as a delete. A quantity
        // already at 0 sends nothing.
        var quantity = mList[productIndex].quantityOrDefault.toInt()
        // Only one of the two blocks below runs after the decrement: the quantity is then either
        // above zero or exactly zero.
        if (quantity > DEFAULT_QUANTITY) {
            // Decrease quantity
            quantity -= 1
            if (quantity > DEFAULT_QUANTITY) {
                val params = RequestParams()
                params.setUrl(MyApplication.liveUrl + "p_user_InsCart.php")
                params.setKeys(ApiConstants.INSERT_CART_KEYS)
                params.setValues(
                    arrayOf<String?>(
                        SessionManager.getCustomerID(),
                        mList[productIndex].amount.toString(),
                        mList[productIndex].prdID,
                        quantity.toString(),
                        getString(R.string.datakey)
                    )
                )
                params.setTag("insertCart")
                params.setData(
                    arrayOf(
                        mList[productIndex].name,
                        productIndex,
                        quantity
                    )
                )
                checkNotNull(params.url) { "Url must be non-null" }
                val keys = checkNotNull(params.keys) { "Keys must be non-null" }
                val values = checkNotNull(params.values) { "Values must be non-null" }
                check(keys.size == values.size) { "Keys and Values must be of same length" }
                ApiRequestTask(this, params, null)
            }
            if (quantity == DEFAULT_QUANTITY) {
                // Delete from cart
                val params = RequestParams()
                params.setUrl(MyApplication.liveUrl + "p_user_DelCart.php")
                params.setKeys(ApiConstants.DELETE_CART_KEYS)
                params.setValues(
                    arrayOf<String?>(
                        SessionManager.getCustomerID(),
                        mList[productIndex].prdID,
                        getString(R.string.datakey)
                    )
                )
                params.setTag("deleteCart")
                // Index 2 holds 0 here, so on success the modify broadcast makes
                // cartModifyReceiver clear the row.
                params.setData(
                    arrayOf(
                        mList[productIndex].name,
                        productIndex, quantity
                    )
                )
                checkNotNull(params.url) { "Url must be non-null" }
                val keys = checkNotNull(params.keys) { "Keys must be non-null" }
                val values = checkNotNull(params.values) { "Values must be non-null" }
                check(keys.size == values.size) { "Keys and Values must be of same length" }
                ApiRequestTask(this, params, null)
            }
        }
    }
    
    // ============ CART API CALLS ============
    
    private fun fetchCartCount() {
        // Requests the current customer's cart count. The reply, handled under "cartCount", sets
        // the badge and advances loadStep.
        val params = RequestParams()
        params.setUrl(MyApplication.liveUrl + "p_user_CartCount.php")
        params.setKeys(ApiConstants.CART_COUNT_KEYS)
        params.setValues(arrayOf<String?>(SessionManager.getCustomerID(), getString(R.string.datakey)))
        params.setTag("cartCount")
        checkNotNull(params.url) { "Url must be non-null" }
        val keys = checkNotNull(params.keys) { "Keys must be non-null" }
        val values = checkNotNull(params.values) { "Values must be non-null" }
        check(keys.size == values.size) { "Keys and Values must be of same length" }
        ApiRequestTask(this, params, null)
    }
    
    // ============ BROADCAST HELPERS ============
    
    private fun broadcastCartModify(productId: String, quantity: Int) {
        // The extra keys match the ones cartModifyReceiver reads, and the quantity is sent as an
        // Int.
        val intent = Intent("com.dorrarix.jmart2go.cartModifyEvent")
        intent.putExtra("productID", productId)
        intent.putExtra("quantity", quantity)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    
    private fun broadcastWishListChange(productId: String) {
        // Sends only the id. Each receiver flips its own copy of the flag instead of reading a new
        // value.
        val intent = Intent("com.dorrarix.jmart2go.wishListEvent")
        intent.putExtra("productID", productId)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    
    // ============ UI HELPERS ============
    
    private fun updateLoadState(loadStateValue: Int) {
        // Only two values change the views: 0 shows the overlay and hides the content, and 4 or
        // more hides the overlay and shows the content. Values 1 to 3 are only stored. For
        // example, the four startup replies take the step from 0 to 4.
        loadStep = loadStateValue
        if (loadStep == 0) {
            animUtil.animateVisibility(containerProgressBar, View.VISIBLE, 0.4f, 0)
            relProductDetailSection.visibility = View.INVISIBLE
        }
        if (loadStep >= 4) {
            animUtil.animateVisibility(containerProgressBar, View.GONE, 0.0f, 0)
            relProductDetailSection.visibility = View.VISIBLE
        }
    }
    
    /**
     * A quantity of zero or less shows the add button and "0". Any positive quantity shows the
     * controls with that number.
     */
    fun updateQuantityControls(quantity: Int) {
        if (quantity > 0) {
            relQuantityHandler.visibility = View.VISIBLE
            tvAddToCartButton.visibility = View.INVISIBLE
            etItemQuantityValue.setText(quantity.toString())
        } else {
            relQuantityHandler.visibility = View.INVISIBLE
            tvAddToCartButton.visibility = View.VISIBLE
            etItemQuantityValue.setText("0")
        }
    }
    
    // Progress bar helpers
    fun setPlusVisibility(visibility: Int) {
        // The progress bar always takes the opposite visibility to the icon and is made
        // indeterminate only while it is standing in for it.
        ivPlus.visibility = visibility
        viewPlus.visibility = visibility
        pbPlus.visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        pbPlus.isIndeterminate = visibility != View.VISIBLE
    }
    
    /**
     * Passing true hides the plus icon and its touch area and shows the spinner.
     */
    private fun setPlusHidden(isHidden: Boolean) {
        setPlusVisibility(if (isHidden) View.INVISIBLE else View.VISIBLE)
    }
    
    /**
     * Works like setPlusVisibility, but for the minus icon, its touch area and pbMinus.
     */
    fun setMinusVisibility(visibility: Int) {
        ivMinus.visibility = visibility
        viewMinus.visibility = visibility
        pbMinus.visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        pbMinus.isIndeterminate = visibility != View.VISIBLE
    }
    
    private fun setMinusHidden(isHidden: Boolean) {
        setMinusVisibility(if (isHidden) View.INVISIBLE else View.VISIBLE)
    }
    
    /**
     * Works like the plus and minus helpers, but there is no separate touch view, since the click
     * listener sits on the icon itself.
     */
    fun setWishListVisibility(visibility: Int) {
        ivWishListIcon.visibility = visibility
        pbWishList.visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        pbWishList.isIndeterminate = visibility != View.VISIBLE
    }
    
    private fun setWishListHidden(isHidden: Boolean) {
        setWishListVisibility(if (isHidden) View.INVISIBLE else View.VISIBLE)
    }
    
    // ============ LIFECYCLE METHODS ============
    
    override fun onDestroy() {
        // Matches the three registrations in onCreate.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(wishListReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartModifyReceiver)
        super.onDestroy()
    }
    
    /**
     * Reads the id again from the same key onCreate used. The !! operator throws if the saved
     * state lacks it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        productId = savedInstanceState.getString("productID")!!
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("productID", productId)
    }
    
    companion object {
        /**
         * The boundary onDecreaseQuantity tests: above it sends an update, and reaching it sends a
         * delete.
         */
        private const val DEFAULT_QUANTITY = 0
        /**
         * The starting load step passed to updateLoadState in onCreate, which shows the progress
         * overlay.
         */
        private const val DEFAULT_INDEX = 0
        
        /**
         * Exposes the private price view to any code holding a reference to this activity.
         */
        fun getPriceView(activity: ProductDetailActivity): TextView { return activity.tvPrice}

        fun getQuantityField(activity: ProductDetailActivity): EditText {
            return activity.etItemQuantityValue
        }
    }
}
