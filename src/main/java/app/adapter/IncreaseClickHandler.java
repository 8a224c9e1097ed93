/*
 * Handles a tap on a cart row's plus control. When a CartItemListener is attached, it swaps the
 * plus icon for a spinning progress bar, then asks the listener to raise the quantity at the
 * captured position. Unlike the decrease handler, it checks no quantity bound.
 */
package app.adapter;

import android.view.View;

public final class IncreaseClickHandler implements View.OnClickListener {

    public IncreaseClickHandler(ProductViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final ProductViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        if (holder.itemListener != null) {
            holder.setPlusProgress(View.INVISIBLE);
            holder.itemListener.increaseQuantity(position);
        }
    }
}
