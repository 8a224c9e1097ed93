/*
 * Feeds a RecyclerView with product rows and loader rows from a list held by an AsyncListDiffer. A
 * list given to submitList goes to the differ, which compares it on a background thread with
 * ProductDiffCallback and then sends change notifications to this adapter. Each model's viewType
 * picks the row: 87 inflates the product layout, and any other value inflates the loader layout.
 * ProductViewHolder.bind fills text, image, price, wishlist heart, tier tag and cart controls, and
 * wires each tap area to a LayoutClickListener with an action code. When a model has no target
 * cell height yet, bind also registers a CardMeasureListener, which sends the card size to the
 * same ProductListener the adapter passes to every product holder.
 */
package app.product.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrarix.jmart2go.R;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.Objects;

import app.callback.ProductListener;
import app.model.ProductModel;
import com.dorrarix.jmart2go.listeners.LayoutClickListener;

/**
 * Adapter for displaying product rows and a loading row, backed by an AsyncListDiffer.
 */
public final class PlainProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed into every ProductViewHolder, which forwards it to CardMeasureListener.
     */
    public final ProductListener listener;
    public final Context context;
    public final ProductDiffCallback diffCallback;
    /**
     * Owns the current list; getItemCount, getItemViewType and onBindViewHolder all read
     * getCurrentList, so they stay in step with the last list the differ committed.
     */
    public final AsyncListDiffer<ProductModel> differ;

    public PlainProductListAdapter(ProductListener listener, Context mContext) {
        this.listener = listener;
        this.context = mContext;
        this.diffCallback = new ProductDiffCallback();
        // Built with this adapter so that the differ's computed inserts, moves and removals are
        // sent straight to it.
        this.differ = new AsyncListDiffer<>(this, diffCallback);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        switch (viewType) {

            // view type of a product row; every other type gets the loader row
            case 87:
                // attachToRoot is false because the RecyclerView attaches the row itself; parent
                // is still passed so the layout params are resolved against it.
                View productItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_product_list_item, parent, false);
                holder = new ProductViewHolder(productItemView, listener,context);
                break;

            default:
                View progressView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_progress_bar, parent, false);
                // Any type other than 87 gets this holder, for example the loader type 120.
                holder = new LoaderViewHolder(progressView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class, not on the view type, so the item at the same position
        // of the current list goes to the matching bind.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(differ.getCurrentList().get(position));
        } else if (holder instanceof LoaderViewHolder) {
            ((LoaderViewHolder) holder).bind(differ.getCurrentList().get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a model with viewType 87 gets a product row, and 120 gets a loader row, as
        // does any other value.
        return differ.getCurrentList().get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public void submitList(java.util.List<ProductModel> list) {
        // Until the background diff finishes, getCurrentList still returns the old list.
        // AsyncListDiffer ignores a resubmit of the same list object, so changes must come in a
        // new list instance.
        differ.submitList(list);
    }

    /**
     * Looks views up with findViewById on each call instead of caching them, so every setter acts
     * on the current itemView.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {

        public final ProductListener actionListener;
        public final Context context;

        public ProductViewHolder(@NotNull View itemView, ProductListener actionListener, Context mContext) {
            super(itemView);
            this.actionListener = actionListener;
            this.context=mContext;
        }

        /**
         * Toggles the add-to-cart button and its tap area together.
         */
        public void setAddToCartVisible(boolean visible) {
            // INVISIBLE keeps the space, so hiding
            // these controls does not change the row height.
            int layoutVisibility = View.INVISIBLE;

            if (visible) {
                layoutVisibility = View.VISIBLE;
            }

            itemView.findViewById(R.id.tv_add_to_cart_button).setVisibility(layoutVisibility);
            itemView.findViewById(R.id.viewAddToCart).setVisibility(layoutVisibility);
        }

        /**
         * Shows or hides the quantity stepper with its plus and minus tap areas. Like the
         * add-to-cart controls, it uses INVISIBLE so the row keeps its size.
         */
        public void setQuantityHandlerVisible(boolean visible) {
            int layoutVisibility = View.INVISIBLE;

            if (visible) {
                layoutVisibility = View.VISIBLE;
            }

            itemView.findViewById(R.id.rel_quantity_handler).setVisibility(layoutVisibility);
            itemView.findViewById(R.id.viewPlus).setVisibility(layoutVisibility);
            itemView.findViewById(R.id.viewMinus).setVisibility(layoutVisibility);
        }

        /**
         * The given visibility applies to the minus icon and its tap area, and the spinner takes
         * the opposite state. With VISIBLE the spinner is hidden and stops animating; with any
         * other value, for example GONE, the icon goes GONE and the spinner shows and spins.
         */
        public void setMinusLoading(int visibility) {
            itemView.findViewById(R.id.iv_minus).setVisibility(visibility);
            itemView.findViewById(R.id.viewMinus).setVisibility(visibility);

             if (visibility == View.VISIBLE) {
                itemView.findViewById(R.id.pb_minus).setVisibility(View.INVISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.pb_minus)).setIndeterminate(false);
             }
             else {
                 itemView.findViewById(R.id.pb_minus).setVisibility(View.VISIBLE);
                 ((ProgressBar) itemView.findViewById(R.id.pb_minus)).setIndeterminate(true);
             }
        }

        /**
         * Same pattern as setMinusLoading, for the plus icon, its tap area and its spinner.
         */
        public void setPlusLoading(int visibility) {
            itemView.findViewById(R.id.iv_plus).setVisibility(visibility);
            itemView.findViewById(R.id.viewPlus).setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                itemView.findViewById(R.id.pb_plus).setVisibility(View.INVISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.pb_plus)).setIndeterminate(false);
            }
            else {
                itemView.findViewById(R.id.pb_plus).setVisibility(View.VISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.pb_plus)).setIndeterminate(true);
            }
        }

        /**
         * Same pattern again, for the wishlist heart, its tap area and its spinner.
         */
        public void setWishlistLoading(int visibility) {
            itemView.findViewById(R.id.iv_wishlist_icon).setVisibility(visibility);
            itemView.findViewById(R.id.viewWishList).setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                itemView.findViewById(R.id.pb_wishlist).setVisibility(View.INVISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.pb_wishlist)).setIndeterminate(false);
            }
            else {
                itemView.findViewById(R.id.pb_wishlist).setVisibility(View.VISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.pb_wishlist)).setIndeterminate(true);
            }
        }

        public void bind(final ProductModel item) {
            // A recycled holder may still show spinners from an earlier item, so every control is
            // reset to its idle state first.
            setPlusLoading(View.VISIBLE);
            setMinusLoading(View.VISIBLE);
            setWishlistLoading(View.VISIBLE);

            TextView productTitle = itemView.findViewById(R.id.tv_title_one);
            productTitle.setText(item.name);

            TextView productPrice = itemView.findViewById(R.id.tv_price);
            // The "%s" format writes String.valueOf(amount); Locale.ENGLISH keeps the output the
            // same whatever the device locale is.
            productPrice.setText(String.format(Locale.ENGLISH, "%s", item.amount));

            // Decodes the image at 200 by 200 pixels, shows a white colour while loading, and
            // shows the placeholder drawable if the load fails.
            RequestOptions requestOptions = RequestOptions.overrideOf(200, 200)
                .placeholder(R.color.white_one)
                .error(R.drawable.ic_product_placeholder);

            // Loading into the same ImageView replaces any earlier Glide request on it, so a
            // recycled row does not end up with the previous item's image.
            Glide.with(itemView.getContext()).setDefaultRequestOptions(requestOptions).load(item.image).into((ImageView) itemView.findViewById(R.id.iv_image));

            ImageView wishListIcon = itemView.findViewById(R.id.iv_wishlist_icon);

            // Only the exact string "Y" shows the checked heart; any other value, null included,
            // shows the unchecked heart.
            if ("Y".equals(item.wishlist)) {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_heart_checked));
            }
            else {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_heart_unchecked));
            }

            // The first argument tells LayoutClickListener which control was tapped: 0 for the
            // add-to-cart area, 1 for the whole item, 2 for the wishlist, then 3 for minus and 4
            // for plus below. A new listener is made on each bind so that it holds the current
            // item.
            itemView.findViewById(R.id.viewAddToCart).setOnClickListener(new LayoutClickListener(0,this,item));
            itemView.findViewById(R.id.viewItem).setOnClickListener(new LayoutClickListener(1,this,item));
            itemView.findViewById(R.id.viewWishList).setOnClickListener(new LayoutClickListener(2,this,item));

            // An added item swaps the add-to-cart button for the quantity stepper. Only in this
            // case are the minus and plus tap areas wired.
            if ("Y".equals(item.isAdded)) {
                setAddToCartVisible(false);
                setQuantityHandlerVisible(true);
                ((EditText)itemView.findViewById(R.id.et_item_quantity_value)).setText(item.getQuantityOrDefault());
                itemView.findViewById(R.id.viewMinus).setOnClickListener(new LayoutClickListener(3,this,item));
                itemView.findViewById(R.id.viewPlus).setOnClickListener(new LayoutClickListener(4,this,item));
            }
            else {
                setAddToCartVisible(true);
                setQuantityHandlerVisible(false);
            }

            // newAmount must not be null, because toString is called on it. If it is non-empty,
            // the row shows a discount: for example, with amount 10 and newAmount 8, the old-price
            // row shows 10 and the main price shows 8, both in orange.
            if (!item.newAmount.toString().isEmpty())
            {
                itemView.findViewById(R.id.rel_old_price).setVisibility(View.VISIBLE);
                TextView oldPrice=itemView.findViewById(R.id.tv_old_price);
                oldPrice.setText(String.format(Locale.ENGLISH, "%s", item.amount));
                productPrice.setText(String.format(Locale.ENGLISH, "%s", item.newAmount));
                ((TextView)itemView.findViewById(R.id.tv_price)).setTextColor(ContextCompat.getColor(context,R.color.accent_orange));
                ((TextView)itemView.findViewById(R.id.tv_price_aed)).setTextColor(ContextCompat.getColor(context,R.color.accent_orange));
            }
            else
            {
                // A recycled row may still have the orange discount styling, so the old-price row
                // and both price colours are reset here.
                itemView.findViewById(R.id.rel_old_price).setVisibility(View.GONE);
                ((TextView)itemView.findViewById(R.id.tv_price)).setTextColor(ContextCompat.getColor(context,R.color.form_field_text));
                ((TextView)itemView.findViewById(R.id.tv_price_aed)).setTextColor(ContextCompat.getColor(context,R.color.form_field_text));
            }

            // The label letter picks the tier tag: "X" or an empty string hides it, and "B", "S",
            // "G" and "P" show bronze, silver, gold and platinum. Any other value matches no case
            // and leaves the icon as it was.
            switch (item.wishlistLabel.toString()) {
                case "X":
                case "":
                    itemView.findViewById(R.id.iv_mart_card_icon).setVisibility(View.GONE);
                    break;

                case "B":
                    itemView.findViewById(R.id.iv_mart_card_icon).setVisibility(View.VISIBLE);
                    ((ImageView)itemView.findViewById(R.id.iv_mart_card_icon)).setImageResource(R.drawable.tag_bronze);
                    break;

                case "S":
                    itemView.findViewById(R.id.iv_mart_card_icon).setVisibility(View.VISIBLE);
                    ((ImageView)itemView.findViewById(R.id.iv_mart_card_icon)).setImageResource(R.drawable.tag_silver);
                    break;

                case "G":
                    itemView.findViewById(R.id.iv_mart_card_icon).setVisibility(View.VISIBLE);
                    ((ImageView)itemView.findViewById(R.id.iv_mart_card_icon)).setImageResource(R.drawable.tag_gold);
                    break;

                case "P":
                    itemView.findViewById(R.id.iv_mart_card_icon).setVisibility(View.VISIBLE);
                    ((ImageView)itemView.findViewById(R.id.iv_mart_card_icon)).setImageResource(R.drawable.tag_platinum);
                    break;
            }

            TextView productSubtitle = itemView.findViewById(R.id.tv_title_two);
            // String.format writes a null name2 as the text "null".
            productSubtitle.setText(String.format(Locale.ENGLISH, "%s", item.name2));

            // Only while the model's target height is zero or negative is a measuring listener
            // attached; each such bind adds a new one to the card's ViewTreeObserver.
            if (item.mTargetCellHeight <= 0) {
                CardView cd_product = itemView.findViewById(R.id.cd_product);
                ViewTreeObserver viewTreeObserver = cd_product.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new CardMeasureListener(this,item));
            }
        }
    }

    public static final class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        public void bind(final ProductModel item) {
            // 120 is the loader row's view type
            if (item.viewType==120) {
                // Any other view type hides the loader with INVISIBLE, so the row keeps its size,
                // and the spinner stops animating.
                itemView.findViewById(R.id.rel_loader_parent).setVisibility(View.VISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.progress_circular)).setIndeterminate(true);
            }
            else {
                itemView.findViewById(R.id.rel_loader_parent).setVisibility(View.INVISIBLE);
                ((ProgressBar) itemView.findViewById(R.id.progress_circular)).setIndeterminate(false);
            }
        }
    }

    /**
     * DiffUtil first asks areItemsTheSame, which uses ProductModel.equals. Only for pairs that
     * match does it ask areContentsTheSame, which compares prdID null-safely, so two null IDs
     * count as equal.
     */
    public static final class ProductDiffCallback extends DiffUtil.ItemCallback<ProductModel> {

        @Override
        public boolean areItemsTheSame(@NotNull ProductModel oldItem, @NotNull ProductModel newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NotNull ProductModel oldItem, @NotNull ProductModel newItem) {
            return Objects.equals(oldItem.prdID, newItem.prdID);
        }
    }

}
