/*
 * Sends a click on a product panel in ProductAdapter to the holder's ProductListener, with one
 * listener instance for each control and action picking which one. Each case casts target to
 * ProductAdapter.ProductViewHolder, reads its listener and passes the holder's position to the
 * callback. When the listener is null the click is dropped. The wishlist, minus and plus cases
 * first hide a control on the holder so the panel updates before the callback runs.
 */
package com.dorrarix.jmart2go.listeners;

import android.view.View;

import com.dorrarix.jmart2go.session.SessionManager;
import app.product.list.ProductAdapter;
import app.callback.ProductListener;
import app.model.ProductModel;

public final class PanelClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is add to cart, 1 is select, 2 is wishlist, 3 is decrease and
     * 4 is increase. Any other value makes onClick throw a NullPointerException through throw
     * null.
     */
    public final int action;
    /**
     * The panel's ProductAdapter.ProductViewHolder, kept as Object and cast inside every case. A
     * holder of another type fails with ClassCastException only when the click happens.
     */
    public final Object target;
    /**
     * Read only by case 2, where it must be a ProductModel. The other actions ignore it, so it may
     * be null for them.
     */
    public final Object item;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProductAdapter.ProductViewHolder productViewHolder = (ProductAdapter.ProductViewHolder) this.target;
                ProductListener productListener = productViewHolder.listener;
                if (productListener != null) {
                    productListener.onAddToCart(productViewHolder.getPosition());
                    return;
                }
                return;
            case 1:
                ProductAdapter.ProductViewHolder productViewHolder2 = (ProductAdapter.ProductViewHolder) this.target;
                ProductListener productListener2 = productViewHolder2.listener;
                if (productListener2 != null) {
                    productListener2.onSelect(productViewHolder2.getPosition());
                    return;
                }
                return;
            case 2:
                // The wishlist control is hidden only while a session is logged in. The callback
                // below runs either way and gets the item's current wishlist value unchanged.
                if (SessionManager.isLoggedIn()) {
                    ((ProductAdapter.ProductViewHolder) this.target).setWishlistVisibility(View.INVISIBLE);
                }
                ProductAdapter.ProductViewHolder productViewHolder3 = (ProductAdapter.ProductViewHolder) this.target;
                ProductListener productListener3 = productViewHolder3.listener;
                if (productListener3 != null) {
                    productListener3.onWishlistToggle(productViewHolder3.getPosition(), ((ProductModel) this.item).wishlist);
                    return;
                }
                return;
            // Hides the minus control before calling onDecreaseQuantity.
            case 3:
                ((ProductAdapter.ProductViewHolder) this.target).setMinusVisibility(View.INVISIBLE);
                ProductAdapter.ProductViewHolder productViewHolder4 = (ProductAdapter.ProductViewHolder) this.target;
                ProductListener productListener4 = productViewHolder4.listener;
                if (productListener4 != null) {
                    productListener4.onDecreaseQuantity(productViewHolder4.getPosition());
                    return;
                }
                return;
            // Hides the plus control before calling onIncreaseQuantity.
            case 4:
                ((ProductAdapter.ProductViewHolder) this.target).setPlusVisibility(View.INVISIBLE);
                ProductAdapter.ProductViewHolder productViewHolder5 = (ProductAdapter.ProductViewHolder) this.target;
                ProductListener productListener5 = productViewHolder5.listener;
                if (productListener5 != null) {
                    productListener5.onIncreaseQuantity(productViewHolder5.getPosition());
                    return;
                }
                return;
            default:
                throw null;
        }
    }

    public PanelClickListener(int action, Object target, Object item) {
        this.action = action;
        this.target = target;
        this.item = item;
    }
}
