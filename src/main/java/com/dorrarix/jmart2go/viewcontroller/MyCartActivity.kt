/*
 * Shows the signed-in customer's cart, fetched from the server, in a RecyclerView and lets the
 * user raise or lower quantities or remove items. Every server call is built with RequestParams,
 * handed to ApiRequestTask with this activity as callback, and labelled with one of three string
 * tags; onRequestSuccess and onRequestFailure branch on that tag. A successful quantity change or
 * removal first updates the row, then sends local broadcasts and reloads the whole cart through
 * loadCart. The static cartModified flag is reset in onCreate, set by a matching activity result,
 * and cleared in onPause; newly loaded rows copy it into isNextDayDeliveryVisible.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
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
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import com.dorrarix.jmart2go.session.SessionManager
import app.payment.parcel.PaymentIntentParcelable
import app.listeners.CartCommentWatcher
import app.listeners.CartEmptyObserver
import app.ui.adapter.MultiViewTypeAdapter
import app.callback.CartItemListener
import app.callback.MenuClickListener
import app.callback.Selectable
import app.model.CartModel
import app.adapter.ProductViewHolder
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.listeners.MyCartClickListener

class MyCartActivity : AppCompatActivity(), CartItemListener, ApiRequestTask.ApiCallback, Selectable, AlertDialogHelper.ButtonListener, MenuClickListener {

    @JvmField var comment: String = ""

    /**
     * Kept across recreation: onSaveInstanceState stores it under "intentValues" and
     * onRestoreInstanceState reads it back under the same key.
     */
    @JvmField var intentValues: PaymentIntentParcelable = PaymentIntentParcelable()

    /**
     * The same list instance is handed to MultiViewTypeAdapter, so any change here changes what
     * the adapter shows and must be followed by a notify call. The shown code only ever adds
     * CartModel entries, and setAllChecked and the request handlers cast each element to
     * CartModel.
     */
    private lateinit var mList: ArrayList<Any?>

    /**
     * These tags label requests and dialog data; the callbacks compare them with ==, which in
     * Kotlin compares string contents.
     */
    private val TAG_INSERT_CART="insertCart"
    private val TAG_DELETE_CART="deleteCart"
    private val TAG_GET_CART="getCart"
    private lateinit var viewBack: View
    private lateinit var ivSearchToolbarIcon: ImageView
    private lateinit var viewPrimaryMenu: View
    private lateinit var tvActivityTitle: TextView
    private lateinit var pbTotalPrice: ProgressBar
    lateinit var tvTotalPriceValue: TextView
    private lateinit var tvProceedToCheckoutButton: TextView
    private lateinit var tvContinueShoppingButton: TextView
    private lateinit var containerProgressBar: FrameLayout
    lateinit var tvCartEmptyLabel: TextView
    lateinit var etComment: EditText
    lateinit var rvMyCart: RecyclerView
    private lateinit var ablProceedToCheckout: AppBarLayout
    private lateinit var animUtil: VisibilityAnimator
    private lateinit var adapter: MultiViewTypeAdapter
    private lateinit var relCartParent:RelativeLayout
    lateinit var tvBadgeCount: TextView

    companion object{
        /**
         * Static, so it is shared by every instance of this screen; onCreate and onPause reset it,
         * and onActivityResult sets it.
         */
        @JvmField var cartModified=false
        // Shows the indeterminate total price bar while loading, hides it otherwise
        fun setPriceLoading(activity: MyCartActivity, isLoading:Boolean){
            activity.pbTotalPrice.isIndeterminate=isLoading
            // INVISIBLE rather than GONE, so the total price row keeps its layout space while the
            // bar is hidden.
            activity.pbTotalPrice.visibility=if(isLoading) View.VISIBLE else View.INVISIBLE
        }
        /**
         * These accessors give the Java listeners the comment field and the list.
         */
        @JvmStatic fun getCommentField(activity: MyCartActivity):EditText{
            return activity.etComment
        }
        @JvmStatic fun getCartItems(activity: MyCartActivity):ArrayList<Any?>{
            return activity.mList
        }
    }
    /**
     * Copies isChecked into isNextDayDeliveryVisible on every row, and then redraws all rows
     * because any of them may have changed.
     */
    fun setAllChecked(isChecked:Boolean) {
        for (i in mList.indices) {
            val responseModel = mList[i] as CartModel
            responseModel.isNextDayDeliveryVisible = isChecked
        }

        adapter.notifyDataSetChanged()
    }

    fun setCheckoutBarVisibility(visibility: Int) {
        ablProceedToCheckout.visibility=visibility
    }

    /**
     * The menu type is ignored, so every menu click shows the same centred next-day-delivery info
     * toast.
     */
    override fun onMenuClick(type: Int) {
        ToastBuilder().apply {
            context = this@MyCartActivity
            details = ToastDetails()
            setText(getString(R.string.next_day_deliery_info_message))
            setGravity(Gravity.CENTER)
            setDuration(Toast.LENGTH_SHORT)
            setError(false)
        }.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed(), so the slide-right animation replaces the default
        // transition of the closing activity.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags and status bar colour are set before super.onCreate and setContentView,
        // so the screen draws with the green bar from its first frame.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)

        val decor = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The AND with the inverted flag clears only the light-status-bar bit and keeps the
            // other bits, so status icons are drawn light on the green bar; it runs only on API 23
            // and above.
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cart)

        // Inside apply the receiver is the toolbar View, so these findViewById calls search only
        // that view's subtree, not the whole activity layout.
        findViewById<View>(R.id.abl_my_cart).apply {
            viewBack=findViewById(R.id.view_back)
            ivSearchToolbarIcon=findViewById(R.id.iv_primary_menu_icon)
            viewPrimaryMenu=findViewById(R.id.view_primary_menu)
            tvBadgeCount=findViewById(R.id.tv_badge_count)
            tvActivityTitle=findViewById(R.id.tv_activity_title)
        }
        val tvTotalPriceLabel=findViewById<TextView>(R.id.tv_total_price_label)
        tvTotalPriceValue=findViewById(R.id.tv_total_price_value)
        tvProceedToCheckoutButton=findViewById(R.id.tv_positive_button)
        tvContinueShoppingButton=findViewById(R.id.tv_negative_button)

        containerProgressBar=findViewById(R.id.container_progress_bar)
        animUtil= VisibilityAnimator(this)

        tvCartEmptyLabel=findViewById(R.id.tv_cart_empty_label)
        ablProceedToCheckout=findViewById(R.id.abl_proceed_to_checkout)
        pbTotalPrice=findViewById(R.id.pb_total_price)
        etComment=findViewById(R.id.et_cart_comment)
        relCartParent = findViewById(R.id.relCartParent)

        // Each click view gets a MyCartClickListener with its own index, 0 to 3, together with
        // this activity.
        viewBack.setOnClickListener(MyCartClickListener(0, this))
        tvProceedToCheckoutButton.setOnClickListener(MyCartClickListener(1, this))
        tvContinueShoppingButton.setOnClickListener(MyCartClickListener(2, this))
        viewPrimaryMenu.setOnClickListener(MyCartClickListener(3, this))
        etComment=findViewById(R.id.et_cart_comment)
        etComment.addTextChangedListener(CartCommentWatcher(this))

        mList=ArrayList()
        rvMyCart=findViewById(R.id.rv_my_cart)
        rvMyCart.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // The adapter shares mList with this activity; 89 is passed to it unchanged.
        adapter= MultiViewTypeAdapter(mList,this, 89)

        rvMyCart.adapter=adapter
        (rvMyCart.itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false

        // The observer is registered before the first notify, so it also sees the first empty
        // state.
        adapter.registerAdapterDataObserver(CartEmptyObserver(this))
        adapter.notifyDataSetChanged()

        tvActivityTitle.text = getString(R.string.cart)
        ivSearchToolbarIcon.setImageDrawable(getDrawable(R.drawable.ic_toolbar_search))
        tvBadgeCount.text = " "

        // A fresh screen starts with the flag cleared, so rows from the first load get
        // isNextDayDeliveryVisible = false.
        cartModified=false

        val savedComment = SessionManager.getCustomerCartComment()
        savedComment.trim()

        // Restore a previously saved cart comment
        if (SessionManager.getCustomerCartComment().trim().isNotEmpty()) {
            etComment.setText(SessionManager.getCustomerCartComment())
        }

        KeyboardDismisser(this, relCartParent)

        // The checkout bar starts hidden and stays that way until some other caller of
        // setCheckoutBarVisibility shows it.
        setCheckoutBarVisibility(View.INVISIBLE)
        loadCart()

    }

    /**
     * For TAG_GET_CART, the load-failure dialog, the screen closes with the same animation as
     * back. For TAG_DELETE_CART, extra is the row position that deleteItem stored, and only that
     * row is rebound, so it shows its normal state again.
     */
    override fun onNegative(tag: Any?, extra: Any?) {
        if(tag == TAG_GET_CART) {
            finish()
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        }
        if(tag==TAG_DELETE_CART){
            val position=extra as Int
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Try again on the load-failure dialog reloads the cart. Confirming a removal hides that row's
     * delete progress and sends the delete request. The as? cast gives null when the row is off
     * screen, and then nothing is hidden.
     */
    override fun onPositive(tag: Any?, extra: Any?) {
        if(tag == TAG_GET_CART){
            loadCart()
        }
        if(tag==TAG_DELETE_CART){
            val position=extra as Int
            (rvMyCart.findViewHolderForAdapterPosition(position) as? ProductViewHolder)?.setDeleteProgress(View.INVISIBLE)

            // The values order is customer ID, product ID, data key, so the success handler reads
            // the product ID at index 1. The data [position, 0] comes back as extras, and 0
            // becomes the quantity in the modify broadcast.
            val ctm=mList[position] as CartModel
            RequestParams().apply {
                setUrl(MyApplication.liveUrl+"p_user_DelCart.php")
                setKeys(ApiConstants.DELETE_CART_KEYS)
                setValues(arrayOf(SessionManager.getCustomerID(), ctm.prdID, getString(R.string.datakey)))
                setTag(TAG_DELETE_CART)
                setData(arrayOf(position, 0))
            }.run {
                ApiRequestTask(this@MyCartActivity,build(),null)
            }
        }
    }

    /**
     * The branches are chosen by the tag set on the request. response!! throws if a successful
     * call delivers a null body.
     */
    override fun onRequestSuccess(response: String?, keys: Array<out String>?, values: Array<out String>?, tag: Any?, extras: Any?,apiName: String?) {
        if(tag==TAG_GET_CART) {
            // Any cart load, first or repeated, hides the overlay that loadCart showed.
            animUtil.animateVisibility(containerProgressBar,View.GONE,0f,0)

            // Remember whether the server reported an empty cart
            val statusResponse=response!!.contains("NoData")
            val sharedPreferences: SharedPreferences = SessionManager.userPrefs
            val editor = sharedPreferences.edit()
            // Stores under "get_cart_data_status" whether the body contains "NoData", which is
            // treated as an empty cart.
            editor.putBoolean("get_cart_data_status",statusResponse)
            editor.apply()

            // The old rows are dropped before parsing, so a null parse result leaves an empty
            // list, not stale rows.
            mList.clear()
            adapter.notifyDataSetChanged()
            val responseModels=ApiRequestTask.parse(response,ApiConstants.GET_CART_RESULT_KEYS,"result")

            if(responseModels!=null) {
                for (i in responseModels.indices) {

                    val responseModel = CartModel()
                    // Each parsed row is read by fixed index: 0 name, 1 currency, 2 amount, 3
                    // image, 4 product ID, 5 total, 6 quantity, 7 cart ID, 8 name2, 9 VAT, 10
                    // delivery marker.
                    responseModel.prdName = responseModels[i][0]
                    responseModel.currency = responseModels[i][1]
                    responseModel.prdAmount = responseModels[i][2]
                    try {
                        val priceString=responseModels[i][2].replace(",","")
                        priceString.toDouble()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    responseModel.image = responseModels[i][3]
                    responseModel.prdID = responseModels[i][4]
                    responseModel.totAmount = responseModels[i][5]
                    try {
                        val amtString=responseModels[i][5].replace(",","")
                        // Thousands separators are removed before parsing, so "1,250.50" gives
                        // 1250.5; a text that still fails to parse gives 0.0.
                        responseModel.prdPriceValue = amtString.toDouble()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        responseModel.prdPriceValue = 0.0
                    }

                    try {
                        // A quantity that is not an integer, for example "2.0", falls back to 0.
                        responseModel.prdQty = responseModels[i][6].toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        responseModel.prdQty = 0
                    }
                    responseModel.crtID = responseModels[i][7]
                    responseModel.name2 = responseModels[i][8]
                    responseModel.totalVat = responseModels[i][9]
                    try {
                        val vatAmountString=responseModels[i][9].replace(",","")
                        responseModel.vatAmountValue = vatAmountString.toDouble()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        responseModel.vatAmountValue = 0.0
                    }

                    // The flag is true only when field 10 is exactly "N"; any other value,
                    // including an empty one, gives false.
                    responseModel.isNextDayDelivery = responseModels[i][10] == "N"
                    // Rows loaded while cartModified is true come in with the next-day-delivery
                    // view shown.
                    responseModel.isNextDayDeliveryVisible = MyCartActivity.cartModified
                    mList.add(responseModel)
                }
            }
            adapter.notifyDataSetChanged()
            // The badge broadcast is sent only after the list has been rebuilt and redrawn.
            sendCartBadgeBroadcast()
        }
        if(tag==TAG_INSERT_CART) {
            // extras is the [position, quantity] array that increaseQuantity or decreaseQuantity
            // passed to setData.
            val requestData = extras as Array<*>
            val position=requestData[0] as Int
            val statusResponse=response!!.contains("NoData")
            if (!statusResponse) {
                val responseModels=ApiRequestTask.parse(response, ApiConstants.CART_RESULT_KEYS,"result")
                // A change counts as applied only when the body has no "NoData" and the first
                // field of the first parsed row is "Success".
                if (responseModels[0][0] == "Success") {
                    val qty=requestData[1] as Int
                    val product=mList[position] as CartModel
                    // The row is updated right away for quick feedback, and then loadCart replaces
                    // it with the server's copy.
                    product.prdQty = qty
                    adapter.notifyItemChanged(position)
                    sendCartBadgeBroadcast()
                    // The insert values order is customer ID, amount, product ID, quantity, data
                    // key, so index 2 is the product ID.
                    val productId=values!![2]
                    sendCartModifyBroadcast(productId,qty)
                    loadCart()
                    return
                }
            }

            // This is reached on "NoData" or on any status other than Success. Rebinding the row
            // shows its unchanged quantity again.
            ToastBuilder().apply {
                context = this@MyCartActivity
                details = ToastDetails()
                setGravity(Gravity.CENTER)
                setDuration(Toast.LENGTH_SHORT)
                setText(getString(R.string.cart_updation_failure_message))
                setError(false)
            }.show()
            adapter.notifyItemChanged(position)
        }
        if(tag==TAG_DELETE_CART) {
            val requestData = extras as Array<*>
            val position=requestData[0] as Int
            val statusResponse=response!!.contains("NoData")

            if (!statusResponse) {
                val responseModels=ApiRequestTask.parse(response, ApiConstants.CART_RESULT_KEYS,"result")
                if (responseModels[0][0] == "Success") {
                    // A removal sends three local broadcasts: badge, delete event, and a modify
                    // event with quantity 0 taken from the request data.
                    sendCartBadgeBroadcast()
                    val intent=Intent("com.dorrarix.jmart2go.cartModifyDeleteEvent")
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                    val productId=values!![1]
                    sendCartModifyBroadcast(productId,requestData[1] as Int)
                    loadCart()
                    return
                }
            }

            ToastBuilder().apply {
                context = this@MyCartActivity
                details = ToastDetails()
                setGravity(Gravity.CENTER)
                setDuration(Toast.LENGTH_SHORT)
                setText(getString(R.string.cart_deletion_failed_message))
                setError(false)
            }.show()
            adapter.notifyItemChanged(position)

        }

    }


    /**
     * The broadcast has no extras; receivers only learn that the cart count may have changed.
     */
    private fun sendCartBadgeBroadcast() {
        val intent=Intent("com.dorrarix.jmart2go.cartBadgeCountEvent")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }



    /**
     * Sent after each successful update or removal, with the product ID and new quantity; for
     * example, raising a product from 2 to 3 sends quantity 3.
     */
    private fun sendCartModifyBroadcast(productId:String,quantity:Int){
        val intent=Intent("com.dorrarix.jmart2go.cartModifyEvent").apply {
            putExtra("productID",productId)
            putExtra("quantity",quantity)
        }
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 118 with RESULT_OK sets the flag and shows next-day delivery on every
        // current row.
        if(requestCode==118 && resultCode== Activity.RESULT_OK){
            MyCartActivity.cartModified=true

            setAllChecked(true)
        }
    }

    /**
     * Leaving the screen clears the flag and the row markers, so they last only until the next
     * pause.
     */
    override fun onPause() {
        super.onPause()
        if(MyCartActivity.cartModified){
            MyCartActivity.cartModified=false
            setAllChecked(false)
        }
    }



    override fun onRequestFailure(response: String?, keys: Array<out String>?, values: Array<out String>?, tag: Any?, extras: Any?, apiName: String?) {
        // The loading overlay is hidden before branching, whatever the tag.
        animUtil.animateVisibility(containerProgressBar,View.GONE,0f,0)
        if(tag==TAG_GET_CART) {
            // The dialog cannot be dismissed by tapping outside. Its positive data is
            // TAG_GET_CART, so Try again is routed to onPositive and calls loadCart again.
            AlertDialogHelper.Builder().apply {
                context = this@MyCartActivity
                details = AlertDetails()
                setMessage(response)
                setCancelable(false)
                setPositiveText(getString(R.string.try_again))
                setNegativeText(getString(R.string.discard))
                setPositiveData(TAG_GET_CART)
                setListener(this@MyCartActivity)
            }.build()
        }

        if(tag==TAG_INSERT_CART) {
            ToastBuilder().apply {
                context = this@MyCartActivity
                details = ToastDetails()
                setGravity(Gravity.CENTER)
                setDuration(Toast.LENGTH_SHORT)
                setText(getString(R.string.cart_updation_failure_message))
                setError(false)
            }.show()

            // Rebinding the row shows the quantity as it was, because mList was not changed before
            // the request.
            val requestData = extras as Array<*>
            val position = requestData[0] as Int
            adapter.notifyItemChanged(position)
        }

        if(tag==TAG_DELETE_CART) {
            ToastBuilder().apply {
                context = this@MyCartActivity
                details = ToastDetails()
                setGravity(Gravity.CENTER)
                setDuration(Toast.LENGTH_SHORT)
                setText(getString(R.string.cart_deletion_failed_message))
                setError(false)
            }.show()

            val requestData = extras as Array<*>
            val position = requestData[0] as Int
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Shows a 0.4-alpha loading overlay and hides the empty label, then asks for the customer's
     * cart; the reply arrives under TAG_GET_CART.
     */
    private fun loadCart(){
        animUtil.animateVisibility(containerProgressBar,View.VISIBLE,0.4f,0)

        tvCartEmptyLabel.visibility= View.GONE
        RequestParams().apply {
            setUrl(MyApplication.liveUrl+"p_user_SelCart.php")
            setKeys(ApiConstants.GET_CART_KEYS)
            setValues(arrayOf(SessionManager.getCustomerID(), getString(R.string.datakey)))
            setTag(TAG_GET_CART)
        }.run {
            ApiRequestTask(this@MyCartActivity,build(),null)
        }
    }
    /**
     * Asks the server for one more unit; for example, quantity 2 sends 3 with data [position, 3].
     * The row is changed locally only after a Success reply.
     */
    override fun increaseQuantity(position: Int) {
        val ctm=mList[position] as CartModel
        var quantity=ctm.prdQty
        quantity++
        RequestParams().apply {
            setUrl(MyApplication.liveUrl+"p_user_InsCart.php")
            setKeys(ApiConstants.INSERT_CART_KEYS)
            setValues(arrayOf(SessionManager.getCustomerID(), ctm.prdAmount.toString(), ctm.prdID, quantity.toString(),getString(R.string.datakey)))
            setTag(TAG_INSERT_CART)
            setData(arrayOf(position,quantity))
        }.run {
            ApiRequestTask(this@MyCartActivity,build(),null)
        }
    }

    /**
     * Quantity never goes below 1: at 1 nothing is sent, and at 3 a request for 2 is sent with
     * data [position, 2].
     */
    override fun decreaseQuantity(position: Int) {
        val ctm=mList[position] as CartModel
        var quantity=ctm.prdQty
        if(quantity>1) {
            quantity--
            RequestParams().apply {
                setUrl(MyApplication.liveUrl+"p_user_InsCart.php")
                setKeys(ApiConstants.INSERT_CART_KEYS)
                setValues(arrayOf(SessionManager.getCustomerID(), ctm.prdAmount.toString(), ctm.prdID, quantity.toString(),getString(R.string.datakey)))
                setTag(TAG_INSERT_CART)
                setData(arrayOf(position,quantity))
            }.run {
                ApiRequestTask(this@MyCartActivity,build(),null)
            }
        }
    }


    /**
     * Only asks for confirmation. The dialog carries TAG_DELETE_CART and the row position, which
     * onPositive and onNegative read back as tag and extra.
     */
    override fun deleteItem(position: Int) {
        AlertDialogHelper.Builder().apply {
            context = this@MyCartActivity
            details = AlertDetails()
            setMessage(getString(R.string.cart_remove_message))
            setCancelable(true)
            setPositiveData(TAG_DELETE_CART)
            setListener(this@MyCartActivity)
            setNegativeData(position)
            setPositiveText(getString(R.string.yes_caps))
            setNegativeText(getString(R.string.no_caps))
        }.build()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The cast assumes onSaveInstanceState stored a PaymentIntentParcelable under
        // "intentValues".
        this.intentValues= savedInstanceState.getParcelable<PaymentIntentParcelable>("intentValues") as PaymentIntentParcelable
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
       outState.putParcelable("intentValues", intentValues)
    }

}
