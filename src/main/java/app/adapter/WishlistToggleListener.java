/*
 * On click, puts the sibling's wishlist control into its spinner state via
 * setWishlistState(INVISIBLE). It then passes the position and the item's wishlist flag to
 * onWishlistToggle. The flag is read from the item when the click happens, not stored at
 * construction.
 */
package app.adapter;

import android.view.View;

import app.model.ProductModel;

public final class WishlistToggleListener implements View.OnClickListener {

    public final RelatedProductViewHolder holder;
    public final int position;
    public final ProductModel item;

    public WishlistToggleListener(final RelatedProductViewHolder holder, final int position, final ProductModel item) {

        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (holder.listener != null) {
            holder.setWishlistState(View.INVISIBLE);
            holder.listener.onWishlistToggle(position, item.wishlist);
        }
    }
}
