/*
 * Forwards a click to the holder's ShortcutListener as onAddToCart. It uses the position captured
 * at construction, not the holder's current adapter position, and is ignored while no listener is
 * set.
 */
package app.adapter;

import android.view.View;

public final class ProductAddToCartListener implements View.OnClickListener {

    public final RelatedProductViewHolder holder;
    public final int position;

    public ProductAddToCartListener(final RelatedProductViewHolder holder, final int position) {

        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        if (holder.listener != null) {
            holder.listener.onAddToCart(position);
        }

    }
}
