/*
 * Drives a RecyclerView of product rows and loader rows from one AsyncListDiffer, which holds the
 * current list and compares replacements with ItemDiffCallback before notifying this adapter. Each
 * model's viewType picks the row: 87 gets a ProductViewHolder, anything else a ProgressViewHolder.
 * Product binding resets the wishlist, minus and plus controls, then fills name, price, image,
 * heart, cart or quantity controls, discount price and tier icon from the model. It wires click
 * areas to BottomSheetActionListener with an action code, the holder and the item, and may attach
 * ItemPreDrawListener so the card's size reaches the ProductListener.
 */
package app.product.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ProductListener;
import app.model.ProductModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dorrarix.jmart2go.R;

import java.util.Locale;

import com.dorrarix.jmart2go.listeners.BottomSheetActionListener;

public final class ProductAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  final  ItemDiffCallback  diffCallback;
    /**
     * Owns the displayed list; the adapter keeps no copy, so count, view type and binding all read
     * differ.getCurrentList() and stay consistent with each other.
     */
    public final AsyncListDiffer<ProductModel> differ;
    /**
     * Handed to every product holder, which passes it on to its pre-draw listener.
     */
    public final ProductListener listener;
    /**
     * Used by product holders to resolve drawables and colors.
     */
    public  final Context context;

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no holder is created or bound.
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row layout comes from the model, so a position's type can change when the differ
        // publishes a new list.
        ProductModel productModel = differ.getCurrentList().get(position);
        return productModel.viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of any other class is left unbound.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder)holder).bind(differ.getCurrentList().get(position));
        } else if(holder instanceof ProgressViewHolder){
            ((ProgressViewHolder)holder).bind(differ.getCurrentList().get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        RecyclerView.ViewHolder viewHolder;
        // View type 87 is a product row; every other type gets the loader row
        if (viewType == 87) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View   productView = LayoutInflater.from((parent.getContext())).inflate(R.layout.adapter_related_products, parent, false);
            viewHolder = new ProductViewHolder(productView, listener,context);
        }else{
            View  progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_bar, parent, false);
            viewHolder = new ProgressViewHolder(progressView);
        }
        return  viewHolder;
    }

    /**
     * The differ is built here with this adapter so its diff results are dispatched as change
     * notifications to it.
     */
    public ProductAdapter(ProductListener listener, Context mContext) {
        super();
        this.listener = listener;
        this.context = mContext;
        this.diffCallback = new ItemDiffCallback();
        differ =  new AsyncListDiffer<ProductModel>(this, diffCallback);

    }


	/**
	 * Binds one product row; it looks up every view by id on each call and holds no per-item state
	 * besides its listener and context.
	 */
	public static final class ProductViewHolder
			extends RecyclerView.ViewHolder {
		public final ProductListener listener;
		public final Context context;


		public final void bind(ProductModel item) {
			// Stays null unless the item has a non-empty newAmount; its null check then picks the
			// discount or regular price layout.
			ProductModel product = null;
			// This shows the wishlist, minus and plus controls and stops their
			// spinners, which clears any loading state left on a recycled row.
			this.setWishlistVisibility(View.VISIBLE);
			this.setMinusVisibility(View.VISIBLE);
			this.setPlusVisibility(View.VISIBLE);
			TextView tvName = (TextView)this.itemView.findViewById(R.id.tv_title_one);
			tvName.setText(item.name);
			TextView tvPrice = (TextView)this.itemView.findViewById(R.id.tv_price);
			// Sets the regular price first; the discount branch below overwrites it with
			// newAmount. For example amount 12.5 prints as "12.5".
			tvPrice.setText(String.format(Locale.ENGLISH, "%s", item.amount));
			// Images are decoded at 200 by 200, show a white placeholder while loading and the
			// product placeholder drawable if the load fails.
			RequestOptions requestOptions = RequestOptions.overrideOf(200, 200).placeholder(R.color.white_one).error(R.drawable.ic_product_placeholder);
			RequestManager requestManager = Glide.with(this.itemView.getContext());
			// Set as the manager's default options before load, so the request built next picks
			// them up.
			requestManager.applyDefaultRequestOptions(requestOptions);
			RequestBuilder<Drawable> requestBuilder = requestManager.load(item.image);

			ImageView target = (ImageView)this.itemView.findViewById(R.id.iv_image);
			// Starts the load into the row's image view; Glide replaces any earlier request on
			// that view, so a recycled row does not keep a stale image.
			requestBuilder.into(target);

			// Only the exact string "Y" shows the checked heart; null or any other value shows the
			// unchecked one.
			if ("Y".equals(item.wishlist)) {
				((ImageView)this.itemView.findViewById(R.id.iv_wishlist_icon)).setImageDrawable(this.context.getApplicationContext().getDrawable(R.drawable.ic_heart_checked));
			} else {
				((ImageView)this.itemView.findViewById(R.id.iv_wishlist_icon)).setImageDrawable(this.context.getApplicationContext().getDrawable(R.drawable.ic_heart_unchecked));
			}
			// Codes 0, 1 and 2 go with the add-to-cart, item and wishlist click areas; fresh
			// listeners are set on each bind so they carry the current item.
			this.itemView.findViewById(R.id.viewAddToCart).setOnClickListener(new BottomSheetActionListener(0, this, item));
			this.itemView.findViewById(R.id.viewItem).setOnClickListener(new BottomSheetActionListener(1, this, item));
			this.itemView.findViewById(R.id.viewWishList).setOnClickListener(new BottomSheetActionListener(2, this, item));

			// An added item swaps the add-to-cart button for the quantity block; the minus and
			// plus handlers are only attached in this case.
			if ("Y".equals(item.isAdded)) {
				this.setAddToCartVisible(false);
				// Runs after the earlier setMinusVisibility and setPlusVisibility calls, so this
				// call decides the final visibility of the plus and minus click areas.
				this.setQuantityHandlerVisible(true);
				EditText etQuantity = (EditText)this.itemView.findViewById(R.id.et_item_quantity_value);
				etQuantity.setText(item.getQuantityOrDefault());
				this.itemView.findViewById(R.id.viewMinus).setOnClickListener(new BottomSheetActionListener(3, this, item));
				this.itemView.findViewById(R.id.viewPlus).setOnClickListener(new BottomSheetActionListener(4, this, item));
			} else {
				this.setAddToCartVisible(true);
				this.setQuantityHandlerVisible(false);
			}

			// An empty newAmount string means no discount. Example: amount "12.50" with newAmount
			// "9.99" shows 12.50 as the old price and 9.99 in accent_orange; newAmount "" keeps
			// 12.50 in form_field_text.
			if (item.newAmount.toString().length() > 0) {
				product = item;
			}
			// Chosen in either branch and reused below, so the main price and tv_price_aed end up
			// in the same color.
			int priceColor;
			if (product != null) {
				RelativeLayout relOldPrice = (RelativeLayout)this.itemView.findViewById(R.id.rel_old_price);
				// Made visible again here because a recycled row may have hidden it on an earlier
				// bind.
				relOldPrice.setVisibility(View.VISIBLE);
				TextView tvOldPrice = (TextView)this.itemView.findViewById(R.id.tv_old_price);
				tvOldPrice.setText(String.format(Locale.ENGLISH, "%s", item.amount));
				tvPrice.setText(String.format(Locale.ENGLISH, "%s", item.newAmount));
				priceColor = R.color.accent_orange;
				((TextView)this.itemView.findViewById(R.id.tv_price)).setTextColor(ContextCompat.getColor(this.context, priceColor));
			} else {
				RelativeLayout relOldPrice = (RelativeLayout)this.itemView.findViewById(R.id.rel_old_price);
				// GONE leaves the old-price block no space.
				relOldPrice.setVisibility(View.GONE);
				priceColor = R.color.form_field_text;
				((TextView)this.itemView.findViewById(R.id.tv_price)).setTextColor(ContextCompat.getColor(this.context, priceColor));
			}
			((TextView)this.itemView.findViewById(R.id.tv_price_aed)).setTextColor(ContextCompat.getColor(this.context, priceColor));
			String label = item.wishlistLabel.toString();
			// An empty code or "X" hides the card tier icon; unknown codes leave it as it is
			if (label.length() == 0 || label.equals("X")) {
				ImageView iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setVisibility(View.GONE);
			} else if (label.equals("B")) {
				// Each known tier code makes the icon visible again before setting its drawable,
				// since a recycled row may have hidden it.
				ImageView iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setVisibility(View.VISIBLE);
				iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setImageResource(R.drawable.tag_bronze);
			} else if (label.equals("G")) {
				ImageView iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setVisibility(View.VISIBLE);
				iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setImageResource(R.drawable.tag_gold);
			} else if (label.equals("P")) {
				ImageView iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setVisibility(View.VISIBLE);
				iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setImageResource(R.drawable.tag_platinum);
			} else if (label.equals("S")) {
				ImageView iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setVisibility(View.VISIBLE);
				iv_mart_card_icon = (ImageView)this.itemView.findViewById(R.id.iv_mart_card_icon);
				iv_mart_card_icon.setImageResource(R.drawable.tag_silver);
			}
				TextView tvTitleTwo = (TextView)this.itemView.findViewById(R.id.tv_title_two);
				// name2 goes through "%s", so it prints via its string form.
				tvTitleTwo.setText(String.format(Locale.ENGLISH, "%s", item.name2));
				// With a positive mTargetCellHeight, nothing is measured. Otherwise a pre-draw
				// listener on the card reports its size.
				int cellHeight = item.mTargetCellHeight;
				// A positive height skips the measuring step below.
				if (cellHeight > 0) {
					return;
				}
				CardView cd_product = (CardView)this.itemView.findViewById(R.id.cd_product);
				ViewTreeObserver viewTreeObserver = cd_product.getViewTreeObserver();
				// ItemPreDrawListener reads the card's measured width and height once layout has
				// run and passes them to the listener.
				viewTreeObserver.addOnPreDrawListener(new ItemPreDrawListener(this, item));
				return;
			}

		/**
		 * With VISIBLE, the heart and its click area show and the spinner is invisible and
		 * stopped. Any other value hides both and shows a running spinner in their place.
		 */
		public final void setWishlistVisibility(int visibility) {
			ImageView iv_wishlist_heart = (ImageView)this.itemView.findViewById(R.id.iv_wishlist_icon);
			iv_wishlist_heart.setVisibility(visibility);
			View viewBlockedByPB = this.itemView.findViewById( R.id.viewWishList);
			viewBlockedByPB.setVisibility(visibility);
			// Stays false for VISIBLE, so the hidden spinner does not animate.
			boolean indeterminate = false;
			if (visibility == View.VISIBLE) {
				((ProgressBar)this.itemView.findViewById(R.id.pb_wishlist)).setVisibility(View.INVISIBLE);
			} else {
				((ProgressBar)this.itemView.findViewById(R.id.pb_wishlist)).setVisibility(View.VISIBLE);
				indeterminate = true;
			}
			((ProgressBar)this.itemView.findViewById(R.id.pb_wishlist)).setIndeterminate(indeterminate);
		}

		/**
		 * Hiding uses INVISIBLE rather than GONE, so the button keeps its layout space. The
		 * click area always takes the same visibility.
		 */
		public final void setAddToCartVisible(boolean addToCart) {
			int visibility = View.INVISIBLE;
			if (addToCart) {
				TextView tv_addto_cart_button = (TextView)this.itemView.findViewById(R.id.tv_add_to_cart_button);
				// The assignment inside the call also sets the value applied to the click area
				// below; otherwise it stays INVISIBLE.
				tv_addto_cart_button.setVisibility(visibility = View.VISIBLE);
			} else {
				TextView tv_addto_cart_button = (TextView)this.itemView.findViewById(R.id.tv_add_to_cart_button);
				tv_addto_cart_button.setVisibility(visibility);
			}
			View viewBlockedByPB = this.itemView.findViewById(R.id.viewAddToCart);
			viewBlockedByPB.setVisibility(visibility);
		}

		/**
		 * Same pattern as setWishlistVisibility for the minus control: VISIBLE shows the icon and
		 * click area and stops a hidden spinner; any other value hides both and shows a running
		 * spinner.
		 */
		public final void setMinusVisibility(int visibility) {
			ImageView iv_minus = (ImageView)this.itemView.findViewById(R.id.iv_minus);
			iv_minus.setVisibility(visibility);
			View viewMinus = this.itemView.findViewById(R.id.viewMinus);
			viewMinus.setVisibility(visibility);
			boolean indeterminate = false;
			ProgressBar pb_minus;
			if (visibility == View.VISIBLE) {
				pb_minus = (ProgressBar)this.itemView.findViewById(R.id.pb_minus);
				pb_minus.setVisibility(View.INVISIBLE);
				pb_minus = (ProgressBar)this.itemView.findViewById(R.id.pb_minus);
			} else {
				pb_minus = (ProgressBar)this.itemView.findViewById(R.id.pb_minus);
				pb_minus.setVisibility(View.VISIBLE);
				pb_minus = (ProgressBar)this.itemView.findViewById(R.id.pb_minus);
				indeterminate = true;
			}
			pb_minus.setIndeterminate(indeterminate);
		}

		/**
		 * Same pattern as setMinusVisibility, applied to the plus icon, click area and spinner.
		 */
		public final void setPlusVisibility(int visibility) {
			ImageView iv_plus = (ImageView)this.itemView.findViewById(R.id.iv_plus);
			iv_plus.setVisibility(visibility);
			View viewPlus = this.itemView.findViewById(R.id.viewPlus);
			viewPlus.setVisibility(visibility);
			boolean indeterminate = false;
			ProgressBar pb_plus;
			if (visibility == View.VISIBLE) {
				pb_plus = (ProgressBar)this.itemView.findViewById(R.id.pb_plus);
				pb_plus.setVisibility(View.INVISIBLE);
				pb_plus = (ProgressBar)this.itemView.findViewById(R.id.pb_plus);
			} else {
				pb_plus = (ProgressBar)this.itemView.findViewById(R.id.pb_plus);
				pb_plus.setVisibility(View.VISIBLE);
				pb_plus = (ProgressBar)this.itemView.findViewById(R.id.pb_plus);
				indeterminate = true;
			}
			pb_plus.setIndeterminate(indeterminate);
		}

		/**
		 * Hides with INVISIBLE so the block keeps its layout space, and gives the plus and minus
		 * click areas the same value as the block.
		 */
		public final void setQuantityHandlerVisible(boolean setQty) {
			int visibility = View.INVISIBLE;
			RelativeLayout relQuantityHandler;
			if (setQty) {
				relQuantityHandler = (RelativeLayout)this.itemView.findViewById(R.id.rel_quantity_handler);
				relQuantityHandler.setVisibility(visibility = View.VISIBLE);
			} else {
				relQuantityHandler = (RelativeLayout)this.itemView.findViewById(R.id.rel_quantity_handler);
				relQuantityHandler.setVisibility(visibility);
			}
			View viewPlus = this.itemView.findViewById(R.id.viewPlus);
			viewPlus.setVisibility(visibility);
			View viewMinus = this.itemView.findViewById(R.id.viewMinus);
			viewMinus.setVisibility(visibility);
		}


		/**
		 * Takes the adapter's listener and context so bind can report layout and resolve
		 * resources.
		 */
		public ProductViewHolder(View view, ProductListener listener, Context mContext) {
			super(view);
			this.listener = listener;
			this.context = mContext;
		}
	}

	/**
	 * Row for every view type other than 87; bind shows or hides its loader depending on the
	 * model's viewType.
	 */
	public static final class ProgressViewHolder
			extends RecyclerView.ViewHolder {

		public final void bind(ProductModel productModel) {
			int viewType = productModel.viewType;
			View view = this.itemView;
			// View type 120 shows the running loader
			if (viewType == 120) {
				RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.rel_loader_parent);
				relativeLayout.setVisibility(View.VISIBLE);
				ProgressBar progressBar = (ProgressBar)this.itemView.findViewById(R.id.progress_circular);
				progressBar.setIndeterminate(true);
				return;
			} else {
				RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.rel_loader_parent);
				// Any other type keeps the row's space but hides the loader, and the spinner is
				// set back to non-indeterminate so it stops animating.
				relativeLayout.setVisibility(View.INVISIBLE);
				ProgressBar progressBar = (ProgressBar)this.itemView.findViewById(R.id.progress_circular);
				progressBar.setIndeterminate(false);
				return;
			}
		}

		public ProgressViewHolder(View view) {
			super(view);
		}
	}

}
