/*
 * Sends clicks on a product row in PlainProductListAdapter to the holder's actionListener, with
 * one listener instance for each control. Each case casts target to the row's ProductViewHolder
 * and passes its position to the matching callback: add to cart, select, wishlist toggle, decrease
 * or increase. A null actionListener drops the click. Cases 2 to 4 first call a setter on the
 * holder with View.INVISIBLE and then invoke the callback.
 */
package com.dorrarix.jmart2go.listeners;

import android.view.View;

import app.product.list.PlainProductListAdapter;
import app.callback.ProductListener;
import app.model.ProductModel;

public final class LayoutClickListener implements View.OnClickListener {
    /**
     * Picks the case in onClick, from 0 to 4. Any other value throws a NullPointerException.
     */
    public final int action;
    /**
     * The PlainProductListAdapter.ProductViewHolder, cast in every case. Any other type fails with
     * ClassCastException when the click happens.
     */
    public final Object target;
    /**
     * Used only by case 2, where it is cast to ProductModel. It is unused for the other actions.
     */
    public final Object item;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PlainProductListAdapter.ProductViewHolder productViewHolder = (PlainProductListAdapter.ProductViewHolder) this.target;
                ProductListener productListener = productViewHolder.actionListener;
                if (productListener != null) {
                    productListener.onAddToCart(productViewHolder.getPosition());
                    return;
                }
                return;
            case 1:
                PlainProductListAdapter.ProductViewHolder productViewHolder2 = (PlainProductListAdapter.ProductViewHolder) this.target;
                ProductListener productListener2 = productViewHolder2.actionListener;
                if (productListener2 != null) {
                    productListener2.onSelect(productViewHolder2.getPosition());
                    return;
                }
                return;
            case 2:
                ((PlainProductListAdapter.ProductViewHolder) this.target).setWishlistLoading(View.INVISIBLE);
                PlainProductListAdapter.ProductViewHolder productViewHolder3 = (PlainProductListAdapter.ProductViewHolder) this.target;
                ProductListener productListener3 = productViewHolder3.actionListener;
                if (productListener3 != null) {
                    productListener3.onWishlistToggle(productViewHolder3.getPosition(), ((ProductModel) this.item).wishlist);
                    return;
                }
                return;
            // Hides the minus control before calling onDecreaseQuantity.
            case 3:
                ((PlainProductListAdapter.ProductViewHolder) this.target).setMinusLoading(View.INVISIBLE);
                PlainProductListAdapter.ProductViewHolder productViewHolder4 = (PlainProductListAdapter.ProductViewHolder) this.target;
                ProductListener productListener4 = productViewHolder4.actionListener;
                if (productListener4 != null) {
                    productListener4.onDecreaseQuantity(productViewHolder4.getPosition());
                    return;
                }
                return;
            // Hides the plus control before calling onIncreaseQuantity.
            case 4:
                ((PlainProductListAdapter.ProductViewHolder) this.target).setPlusLoading(View.INVISIBLE);
                PlainProductListAdapter.ProductViewHolder productViewHolder5 = (PlainProductListAdapter.ProductViewHolder) this.target;
                ProductListener productListener5 = productViewHolder5.actionListener;
                if (productListener5 != null) {
                    productListener5.onIncreaseQuantity(productViewHolder5.getPosition());
                    return;
                }
                return;
            default:
                throw null;
        }
    }

    /**
     * Holder and item are captured when the listener is built. A click therefore reports the
     * holder's position at click time but the item given here.
     */
    public LayoutClickListener(int action, Object target, Object item) {
        this.action = action;
        this.target = target;
        this.item = item;
    }
}
