/*
 * Holds the views of one product card: image, titles, prices, wishlist toggle, add-to-cart button
 * and a quantity stepper whose icons are each paired with a progress bar. Click listeners in this
 * package read listener and cartListener at click time. They call the set*State methods to swap an
 * icon for a spinning progress bar before calling out. Those methods change sibling's widgets, not
 * this holder's, and do nothing while sibling is null.
 */
package app.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.CartItemListener;
import app.callback.ShortcutListener;

public class RelatedProductViewHolder extends RecyclerView.ViewHolder {

    public final EditText quantityEdit;
    public final ImageView imageView, minusIcon, plusIcon, wishlistIcon;
    public final ProgressBar wishlistProgress, minusProgress, plusProgress;
    public final RelativeLayout quantityLayout, oldPriceLayout;
    public final TextView titleOneText, titleTwoText, priceText, aedPriceText, oldPriceText, addToCartText;
    /**
     * Receives onSelect, onAddToCart and onWishlistToggle from this package's listeners, each of
     * which checks it for null first.
     */
    public ShortcutListener listener;
    /**
     * Receives increaseQuantity and decreaseQuantity from ProductPlusListener and
     * ProductMinusListener.
     */
    public CartItemListener cartListener;
    /**
     * The holder whose widgets the three set*State methods change; while it is null, those calls
     * have no effect.
     */
    public RelatedProductViewHolder sibling;

    public final View minusView, plusView, wishlistView, itemAreaView, addToCartView;

    public RelatedProductViewHolder(View itemView) {
        super(itemView);
        RelativeLayout layout = itemView.findViewById(R.id.rel_product_item);
        imageView = itemView.findViewById(R.id.iv_image);
        wishlistIcon = itemView.findViewById(R.id.iv_wishlist_icon);
        priceText = itemView.findViewById(R.id.tv_price);
        aedPriceText = itemView.findViewById(R.id.tv_price_aed);
        addToCartText = itemView.findViewById(R.id.tv_add_to_cart_button);
        wishlistProgress = itemView.findViewById(R.id.pb_wishlist);
        quantityLayout = itemView.findViewById(R.id.rel_quantity_handler);
        minusIcon = itemView.findViewById(R.id.iv_minus);
        minusProgress = itemView.findViewById(R.id.pb_minus);
        quantityEdit = itemView.findViewById(R.id.et_item_quantity_value);
        plusIcon = itemView.findViewById(R.id.iv_plus);
        plusProgress = itemView.findViewById(R.id.pb_plus);
        titleOneText = itemView.findViewById(R.id.tv_title_one);
        titleTwoText = itemView.findViewById(R.id.tv_title_two);
        oldPriceText = itemView.findViewById(R.id.tv_old_price);
        oldPriceLayout = itemView.findViewById(R.id.rel_old_price);

        minusView = itemView.findViewById(R.id.viewMinus);
        plusView = itemView.findViewById(R.id.viewPlus);
        wishlistView = itemView.findViewById(R.id.viewWishList);
        itemAreaView = itemView.findViewById(R.id.viewItem);
        addToCartView = itemView.findViewById(R.id.viewAddToCart);
    }

    public final void setQuantityVisible(boolean visible) {
        // The hidden state uses INVISIBLE rather than GONE, so the quantity row keeps its space
        // and the card does not reflow.
        int visibility = View.VISIBLE;

        if (visible) {
            quantityLayout.setVisibility(visibility);
        } else {
            visibility = View.INVISIBLE;
            quantityLayout.setVisibility(visibility);
        }

        // The plus and minus views always follow the layout's visibility, so a hidden stepper also
        // hides its tap areas.
        plusView.setVisibility(visibility);
        minusView.setVisibility(visibility);
    }

    /**
     * state is a View visibility value applied to the icon and its view. Only VISIBLE counts as
     * idle, so INVISIBLE or GONE both show a spinning progress bar. For example,
     * setPlusState(View.INVISIBLE) hides the plus icon and starts the spinner, and
     * setPlusState(View.VISIBLE) reverses that.
     */
    public final void setPlusState(int state) {
        if (sibling != null) {
            sibling.plusIcon.setVisibility(state);
            sibling.plusView.setVisibility(state);

            if (state == View.VISIBLE) {
                sibling.plusProgress.setVisibility(View.INVISIBLE);
                sibling.plusProgress.setIndeterminate(false);
            } else {
                sibling.plusProgress.setVisibility(View.VISIBLE);
                sibling.plusProgress.setIndeterminate(true);
            }
        }
    }

    /**
     * Follows the same rule as setPlusState, applied to the minus icon, its view and
     * minusProgress.
     */
    public final void setMinusState(int state) {
        if (sibling != null) {
            sibling.minusIcon.setVisibility(state);
            sibling.minusView.setVisibility(state);

            if (state == View.VISIBLE) {
                sibling.minusProgress.setVisibility(View.INVISIBLE);
                sibling.minusProgress.setIndeterminate(false);
            } else {
                sibling.minusProgress.setVisibility(View.VISIBLE);
                sibling.minusProgress.setIndeterminate(true);
            }
        }
    }

    /**
     * Follows the same rule for the wishlist icon; WishlistToggleListener passes INVISIBLE before
     * reporting a toggle.
     */
    public final void setWishlistState(int state) {
        if (sibling != null) {
            sibling.wishlistIcon.setVisibility(state);
            sibling.wishlistView.setVisibility(state);

            if (state == View.VISIBLE) {
                sibling.wishlistProgress.setVisibility(View.INVISIBLE);
                sibling.wishlistProgress.setIndeterminate(false);
            } else {
                sibling.wishlistProgress.setVisibility(View.VISIBLE);
                sibling.wishlistProgress.setIndeterminate(true);
            }
        }
    }

}
