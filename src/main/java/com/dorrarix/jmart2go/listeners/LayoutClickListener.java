package com.dorrarix.jmart2go.listeners;

import android.view.View;

import app.product.list.ProductListAdapter3;
import app.callback.ProductListener;
import app.model.ProductModel;

/**
 * Routes clicks on a layout product row to actionListener by action code. The position is read at
 * click time. A null listener ignores the click.
 */
public final class LayoutClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object item;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProductListAdapter3.ProductViewHolder productViewHolder = (ProductListAdapter3.ProductViewHolder) this.target;
                ProductListener productListener = productViewHolder.actionListener;
                if (productListener != null) {
                    productListener.onAddToCart(productViewHolder.getPosition());
                    return;
                }
                return;
            case 1:
                ProductListAdapter3.ProductViewHolder productViewHolder2 = (ProductListAdapter3.ProductViewHolder) this.target;
                ProductListener productListener2 = productViewHolder2.actionListener;
                if (productListener2 != null) {
                    productListener2.onSelect(productViewHolder2.getPosition());
                    return;
                }
                return;
            // Unlike the card and panel listeners, this runs with no login check. item must be a
            // ProductModel, and its current wishlist flag is passed on.
            case 2:
                ((ProductListAdapter3.ProductViewHolder) this.target).setWishlistLoading(View.INVISIBLE);
                ProductListAdapter3.ProductViewHolder productViewHolder3 = (ProductListAdapter3.ProductViewHolder) this.target;
                ProductListener productListener3 = productViewHolder3.actionListener;
                if (productListener3 != null) {
                    productListener3.onWishlistToggle(productViewHolder3.getPosition(), ((ProductModel) this.item).wishlist);
                    return;
                }
                return;
            // Hides the minus control before calling onDecreaseQuantity.
            case 3:
                ((ProductListAdapter3.ProductViewHolder) this.target).setMinusLoading(View.INVISIBLE);
                ProductListAdapter3.ProductViewHolder productViewHolder4 = (ProductListAdapter3.ProductViewHolder) this.target;
                ProductListener productListener4 = productViewHolder4.actionListener;
                if (productListener4 != null) {
                    productListener4.onDecreaseQuantity(productViewHolder4.getPosition());
                    return;
                }
                return;
            // Hides the plus control before calling onIncreaseQuantity.
            case 4:
                ((ProductListAdapter3.ProductViewHolder) this.target).setPlusLoading(View.INVISIBLE);
                ProductListAdapter3.ProductViewHolder productViewHolder5 = (ProductListAdapter3.ProductViewHolder) this.target;
                ProductListener productListener5 = productViewHolder5.actionListener;
                if (productListener5 != null) {
                    productListener5.onIncreaseQuantity(productViewHolder5.getPosition());
                    return;
                }
                return;
            // Codes outside 0 to 4 throw NullPointerException.
            default:
                throw null;
        }
    }

    public LayoutClickListener(int action, Object target, Object item) {
        this.action = action;
        this.target = target;
        this.item = item;
    }
}
