/*
 * Handles a tap on a cart row's minus control. When the quantity is above one and a
 * CartItemListener is attached, it hides the minus icon behind a spinning progress bar and asks
 * the listener to lower the quantity at the captured position.
 */
package app.adapter;

import android.view.View;

import app.model.CartModel;

public final class DecreaseClickHandler implements View.OnClickListener {

    public DecreaseClickHandler(ProductViewHolder holder, CartModel item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    public final ProductViewHolder holder;
    public final CartModel item;
    public final int position;

    @Override
    public final void onClick(View view) {

        // Quantity is only decreased while more than one item is in the cart
        if (item.prdQty > 1 && holder.itemListener != null) {
            // Example: with prdQty 1 both steps are skipped, so this handler never asks for a
            // decrease from one; with prdQty 3 the spinner shows and the listener is called.
            holder.setMinusProgress(View.INVISIBLE);
            holder.itemListener.decreaseQuantity(position);
        }
    }
}
