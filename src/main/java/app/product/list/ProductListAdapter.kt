/*
 * Binds a mixed list of ProductModel rows to a RecyclerView, where each model's viewType picks a
 * product card, a loading row or a looping promotions pager. Lists arrive through submitList.
 * AsyncListDiffer compares each new list with the current one, using prdID for identity and
 * equality for content, and sends the changes to this adapter. Every count, type lookup and bind
 * reads differ.currentList. Product binding fills the card from the model, resets the wishlist and
 * quantity controls, and wires clicks to CardClickListener objects that carry the holder and the
 * product.
 */
package app.product.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.imagepager.ImageItem
import app.ui.imagepager.PromoImagePagerAdapter
import app.callback.ProductListener
import app.model.ProductModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.loopingviewpager.LoopingViewPager
import com.dorrarix.jmart2go.utility.loopingviewpager.indicator.CustomShapePagerIndicator
import com.dorrarix.jmart2go.listeners.CardClickListener
import java.util.Locale

/**
 * Holds the optional ProductListener, which goes into every ProductViewHolder, and a Context that
 * is handed to the product and promotion holders.
 */
class ProductListAdapter constructor(
     val listener: ProductListener?,
     val mContext: Context
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Declared before differ because property initializers run in order, and AsyncListDiffer needs
     * the callback when it is constructed.
     */
    private val diffCallback = ProductDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * The id is the adapter position, so it changes whenever a row moves and is not derived from
     * prdID.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemCount(): Int {
        return differ.currentList.size
    }
    /**
     * The type comes straight from the model, so whoever builds the list decides which rows are
     * products, loaders or promotions.
     */
    override fun getItemViewType(position: Int): Int {
        return differ.currentList[position].viewType
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 87: product item, 120: loader, 123: promotions, anything else: loader
        when (viewType) {
            120 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.adapter_progress_bar,
                        parent,
                        false
                    )
                return LoaderViewHolder(
                    view
                )
            }
            // Product cards get the listener and the adapter's Context, which the holder later
            // uses to resolve the price colors.
            87 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.adapter_product_list_item,
                        parent,
                        false
                    )
                return ProductViewHolder(
                    view,
                    listener,
                    mContext
                )
            }
            123 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.adapter_promotions_item,
                        parent,
                        false
                    )
                return PromotionsViewHolder(
                    view,
                    mContext
                )
            }
            else -> {
                // Unknown types fall back to the same progress layout as 120, so an unexpected
                // viewType still yields a holder instead of failing.
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.adapter_progress_bar,
                        parent,
                        false
                    )
                return LoaderViewHolder(
                    view
                )
            }
        }
    }
    /**
     * Dispatches on the holder's class rather than on the view type; each branch reads the model
     * at the same position from differ.currentList.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if(holder is ProductViewHolder) {
            val viewHolder = holder
            val product = differ.currentList[position]
            val itemView = viewHolder.itemView
            // Holders are recycled, so each bind makes the wishlist, minus and plus controls
            // visible again and hides their progress bars, whatever an earlier binding or click
            // left behind.
            viewHolder.setWishlistVisibility(View.VISIBLE)
            viewHolder.setMinusVisibility(View.VISIBLE)
            viewHolder.setPlusVisibility(View.VISIBLE)

            // tv_price first shows amount; the price-change block below may overwrite it with
            // newAmount.
            itemView.tv_title_one.text = product.name
            itemView.tv_price.text = String.format(
                Locale.ENGLISH,
                "%s",
                product.amount
            )
            // Every image request is sized to 200 by 200, shows the white_one color while loading
            // and the product placeholder drawable when loading fails.
            val requestOptions =
                RequestOptions.overrideOf(
                    200,
                    200
                ).placeholder(R.color.white_one).error(
                    R.drawable.ic_product_placeholder
                )

            Glide.with(itemView.context).applyDefaultRequestOptions(requestOptions).load(product.image)
                .into(itemView.iv_image)
            // Only the exact string "Y" marks the product as wishlisted; any other value,
            // including null, shows the unchecked heart.
            itemView.iv_wishlist_icon.setImageDrawable(
                viewHolder.mContext.applicationContext.getDrawable(
                    if (product.wishlist == "Y") R.drawable.ic_heart_checked else R.drawable.ic_heart_unchecked
                )
            )
            // Each of the five click targets gets its own CardClickListener, carrying an integer
            // from 0 to 4, the holder and the product. Targets 0 to 2 are wired on every bind,
            // while 3 and 4 are wired only for products already added.
            itemView.viewAddToCart.setOnClickListener(
                CardClickListener(
                    0,
                    viewHolder,
                    product
                )
            )
            itemView.viewItem.setOnClickListener(
                CardClickListener(
                    1,
                    viewHolder,
                    product
                )
            )
            itemView.viewWishList.setOnClickListener(
                CardClickListener(
                    2,
                    viewHolder,
                    product
                )
            )

            //ITEM QUANTITY HANDLER
            if (product.isAdded == "Y") {
                // Used only when isAdded is "Y": the add-to-cart button is hidden, the quantity
                // handler is shown, and the quantity field gets getQuantityOrDefault().
                viewHolder.setAddToCartVisibility(false)
                viewHolder.setQuantityHandlerVisibility(true)
                itemView.et_item_quantity_value.setText(
                    product.getQuantityOrDefault()
                )
                itemView.viewMinus.setOnClickListener(
                    CardClickListener(
                        3,
                        viewHolder,
                        product
                    )
                )
                itemView.viewPlus.setOnClickListener(
                    CardClickListener(
                        4,
                        viewHolder,
                        product
                    )
                )
            } else {
                // setQuantityHandlerVisibility(false) also hides viewPlus and viewMinus. This
                // overrides the VISIBLE state set at the top of the bind, so the order of these
                // calls matters.
                viewHolder.setAddToCartVisibility(true)
                viewHolder.setQuantityHandlerVisibility(false)
            }


            //variables initialization for the price change
            val colorID: Int
            // A non-empty string form of newAmount counts as a price change. For example, amount
            // 10.00 with newAmount 8.50 shows 10.00 in the old-price row and 8.50 in accent
            // orange. Otherwise the old-price row is GONE and the price uses form_field_text.
            if (product.newAmount.toString().length > 0) {
                itemView.rel_old_price.visibility = View.VISIBLE
                itemView.tv_old_price.text = String.format(
                    Locale.ENGLISH,
                    "%s",
                    product.amount
                )
                itemView.tv_price.text = String.format(
                    Locale.ENGLISH,
                    "%s",
                    product.newAmount
                )

                colorID =
                    R.color.accent_orange
            } else {
                itemView.rel_old_price.visibility = View.GONE
                colorID =
                    R.color.form_field_text
            }
            // Both price text views take the color chosen above, so the currency label always
            // matches the amount.
            itemView.tv_price.setTextColor(
                ContextCompat.getColor(
                    viewHolder.mContext,
                    colorID
                )
            )
            itemView.tv_price_aed.setTextColor(
                ContextCompat.getColor(
                    viewHolder.mContext,
                    colorID
                )
            )


            // The label picks the tier tag. An empty label or "X" hides the tag, and "B", "G", "S"
            // and "P" show the bronze, gold, silver and platinum drawables. Any other value
            // changes neither the tag's visibility nor its image.
            val label = product.wishlistLabel.toString()


            //show / hide the decoration image item list
            if (label.isEmpty() || label == "X") {
                itemView.iv_mart_card_icon.visibility = View.GONE
            } else {
                when (label) {
                    "B" -> {
                        itemView.iv_mart_card_icon.visibility = View.VISIBLE
                        itemView.iv_mart_card_icon.setImageResource(R.drawable.tag_bronze)
                    }

                    "G" -> {
                        itemView.iv_mart_card_icon.visibility = View.VISIBLE
                        itemView.iv_mart_card_icon.setImageResource(R.drawable.tag_gold)
                    }

                    "S" -> {
                        itemView.iv_mart_card_icon.visibility = View.VISIBLE
                        itemView.iv_mart_card_icon.setImageResource(R.drawable.tag_silver)
                    }

                    "P" -> {
                        itemView.iv_mart_card_icon.visibility = View.VISIBLE
                        itemView.iv_mart_card_icon.setImageResource(R.drawable.tag_platinum)
                    }
                }
            }


            // name2 fills the second title line through the same "%s" formatting used for the
            // prices.
            itemView.tv_title_two.text = String.format(
                Locale.ENGLISH,
                "%s",
                product.name2
            )


            // The pre-draw listener is attached only while the model's mTargetCellHeight is zero
            // or negative; once it holds a positive value, binding adds none.
            if (product.mTargetCellHeight <= 0) {
                itemView.cd_product.viewTreeObserver.addOnPreDrawListener(
                    ProductPreDrawListener(
                        viewHolder,
                        product
                    )
                )
            }
        } else if(holder is LoaderViewHolder) {
            val itemView = holder.itemView
            val product = differ.currentList[position]
            val viewType = product.viewType
            // For type 120 the loader row is shown with an indeterminate spinner.
            if (viewType == 120) {
                itemView.rel_loader_parent.visibility = View.VISIBLE
                itemView.progress_circular.isIndeterminate = true
            } else if (viewType == 87) {
                itemView.rel_loader_parent.visibility = View.INVISIBLE
                itemView.progress_circular.isIndeterminate = false
            }
        } else if(holder is PromotionsViewHolder) {
            val viewHolder = holder
            val product = differ.currentList[position]
            val itemView = viewHolder.itemView
            // innerList is cast to ArrayList<ImageItem>, and the cast throws a ClassCastException
            // if the model holds any other list type.
            val imageLoopArrayList = product.innerList as ArrayList<ImageItem>

            // A new pager adapter is built on each bind, so a recycled promotions row shows the
            // current model's images rather than those of its previous row.
            val adapter =
                PromoImagePagerAdapter(
                    viewHolder.mContext,
                    imageLoopArrayList,
                    true
                )


            itemView.viewpager.adapter = adapter //set adapter

            itemView.viewpager.setInterval(5000)
            itemView.viewpager.setScrollDurationFactor(5.0)

            // The indicator's selected and unselected dots come from factories that receive the
            // holder and the model.
            itemView.indicator.setHighlighterViewDelegate(
                WhiteCircleFactory(
                    viewHolder,
                    product
                )
            )
            itemView.indicator.setUnselectedViewDelegate(
                GreyCircleFactory(
                    viewHolder,
                    product
                )
            )

            itemView.viewpager.setOnIndicatorProgress(IndicatorPositionUpdater(viewHolder.itemView))
            // The indicator count is read from the pager only after the adapter has been assigned
            // above.
            itemView.indicator.updateIndicatorCount(itemView.viewpager.indicatorCount)

        }



    }
    /**
     * AsyncListDiffer ignores a list that is the same instance as its current one, so changes must
     * arrive as a new list object to be diffed and shown.
     */
    fun submitList(list: List<ProductModel>) {
        differ.submitList(list)
    }
    /**
     * Rows with the same prdID count as the same item, so a changed product is updated in place;
     * content changes are detected through ProductModel equality.
     */
    private class ProductDiffCallback : DiffUtil.ItemCallback<ProductModel>() {
        override fun areItemsTheSame(
            oldItem: ProductModel,
            newItem: ProductModel
        ): Boolean {
            return oldItem.prdID== newItem.prdID
        }
        override fun areContentsTheSame(
            oldItem: ProductModel,
            newItem: ProductModel
        ): Boolean {
            return oldItem == newItem
        }
    }


    /**
     * Keeps the listener and the Context for code that acts on a bound card, and offers the
     * visibility toggles used during binding; each toggle works only on views inside itemView.
     */
    class ProductViewHolder constructor(
        itemView: View,
         @JvmField val listener: ProductListener?,
         val mContext: Context
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Any value other than VISIBLE (INVISIBLE or GONE) is applied to the heart and its touch
         * area, and an indeterminate wishlist progress bar is shown in their place; VISIBLE stops
         * and hides that bar.
         */
        fun setWishlistVisibility(visibility: Int) {
            itemView.iv_wishlist_icon.visibility = visibility
            itemView.viewWishList.visibility = visibility
            if (visibility == View.VISIBLE) {
                itemView.pb_wishlist.visibility = View.INVISIBLE
                itemView.pb_wishlist.isIndeterminate = false
            } else {
                itemView.pb_wishlist.visibility = View.VISIBLE
                itemView.pb_wishlist.isIndeterminate = true
            }
        }

        //after adding cart item show quantity control
        fun setAddToCartVisibility(isVisible: Boolean) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            val viewReqState = if (isVisible) View.VISIBLE else View.INVISIBLE
            itemView.tv_add_to_cart_button.visibility = viewReqState
            itemView.viewAddToCart.visibility = viewReqState
        }

        //show hide the quantity handing views  - minus, plus, quantityValue field etc.
        fun setMinusVisibility(visibility: Int) {
            itemView.iv_minus.visibility = visibility
            itemView.viewMinus.visibility = visibility
            if (visibility == View.VISIBLE) {
                itemView.pb_minus.visibility = View.INVISIBLE
                itemView.pb_minus.isIndeterminate = false
            } else {
                itemView.pb_minus.visibility = View.VISIBLE
                itemView.pb_minus.isIndeterminate = true
            }
        }

        /**
         * Follows the same pattern as setMinusVisibility, for the plus icon, its touch area and
         * the pb_plus progress bar.
         */
        fun setPlusVisibility(visibility: Int) {
            itemView.iv_plus.visibility = visibility
            itemView.viewPlus.visibility = visibility
            if (visibility == View.VISIBLE) {
                itemView.pb_plus.visibility = View.INVISIBLE
                itemView.pb_plus.isIndeterminate = false
            } else {
                itemView.pb_plus.visibility = View.VISIBLE
                itemView.pb_plus.isIndeterminate = true
            }
        }

        /**
         * Hides the whole handler with INVISIBLE and also sets viewPlus and viewMinus directly,
         * views that setPlusVisibility and setMinusVisibility control as well.
         */
        fun setQuantityHandlerVisibility(isVisible: Boolean) {
            val viewReqState = if (isVisible) View.VISIBLE else View.INVISIBLE
            itemView.rel_quantity_handler.visibility = viewReqState
            itemView.viewPlus.visibility = viewReqState
            itemView.viewMinus.visibility = viewReqState
        }
    }

    /**
     * Loader rows need no fields, because onBindViewHolder sets their spinner through itemView.
     */
    class LoaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Keeps the Context that the promotions branch passes to the pager adapter.
     */
    class PromotionsViewHolder constructor(
        itemView: View,
         val mContext: Context
    ) : RecyclerView.ViewHolder(itemView)
}

// The views of the item layouts, looked up by id.
private val View.tv_title_one get() = findViewById<TextView>(R.id.tv_title_one)
/**
 * Each read runs a fresh findViewById on the receiver, so binding looks up the same view again on
 * every access. An id missing from the layout yields null, which fails at its first use.
 */
private val View.tv_title_two get() = findViewById<TextView>(R.id.tv_title_two)
private val View.tv_price get() = findViewById<TextView>(R.id.tv_price)
private val View.tv_price_aed get() = findViewById<TextView>(R.id.tv_price_aed)
private val View.tv_old_price get() = findViewById<TextView>(R.id.tv_old_price)
private val View.iv_image get() = findViewById<ImageView>(R.id.iv_image)
private val View.iv_wishlist_icon get() = findViewById<ImageView>(R.id.iv_wishlist_icon)
private val View.iv_mart_card_icon get() = findViewById<ImageView>(R.id.iv_mart_card_icon)
private val View.viewAddToCart get() = findViewById<View>(R.id.viewAddToCart)
private val View.viewItem get() = findViewById<View>(R.id.viewItem)
private val View.viewWishList get() = findViewById<View>(R.id.viewWishList)
private val View.viewMinus get() = findViewById<View>(R.id.viewMinus)
private val View.viewPlus get() = findViewById<View>(R.id.viewPlus)
private val View.et_item_quantity_value get() = findViewById<EditText>(R.id.et_item_quantity_value)
private val View.rel_old_price get() = findViewById<View>(R.id.rel_old_price)
private val View.rel_quantity_handler get() = findViewById<View>(R.id.rel_quantity_handler)
private val View.cd_product get() = findViewById<View>(R.id.cd_product)
private val View.pb_wishlist get() = findViewById<ProgressBar>(R.id.pb_wishlist)
private val View.pb_minus get() = findViewById<ProgressBar>(R.id.pb_minus)
private val View.pb_plus get() = findViewById<ProgressBar>(R.id.pb_plus)
private val View.tv_add_to_cart_button get() = findViewById<View>(R.id.tv_add_to_cart_button)
private val View.iv_minus get() = findViewById<View>(R.id.iv_minus)
private val View.iv_plus get() = findViewById<View>(R.id.iv_plus)
private val View.rel_loader_parent get() = findViewById<View>(R.id.rel_loader_parent)
private val View.progress_circular get() = findViewById<ProgressBar>(R.id.progress_circular)
private val View.viewpager get() = findViewById<LoopingViewPager>(R.id.viewpager)
private val View.indicator get() = findViewById<CustomShapePagerIndicator>(R.id.indicator)
