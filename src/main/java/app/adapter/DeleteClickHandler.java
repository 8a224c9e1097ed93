/*
 * Forwards a tap on a cart row's delete control to the holder's CartItemListener, with the
 * position captured at bind time.
 */
package app.adapter;

import android.view.View;

import app.callback.CartItemListener;

public final class DeleteClickHandler implements View.OnClickListener {

    public DeleteClickHandler(ProductViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final ProductViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        // Read at click time; a null listener turns the tap into a no-op.
        CartItemListener listener = holder.itemListener;
        if (listener != null) {
            listener.deleteItem(position);
        }
    }
}
