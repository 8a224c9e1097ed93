/*
 * Reports a tap on a product as onSelect to the holder's ShortcutListener, with the position given
 * at construction. Does nothing if the listener is null.
 */
package app.adapter;

import android.view.View;

public final class ProductDetailClickListener implements View.OnClickListener {

    public final RelatedProductViewHolder holder;
    public final int position;

    public ProductDetailClickListener(final RelatedProductViewHolder holder, final int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (holder.listener != null) {
            holder.listener.onSelect(position);
        }
    }
}
