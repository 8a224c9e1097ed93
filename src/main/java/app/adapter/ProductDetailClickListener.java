package app.adapter;

import android.view.View;

public final class ProductDetailClickListener implements View.OnClickListener {

    public final ProductViewHolder2 holder;
    public final int position;

    public ProductDetailClickListener(final ProductViewHolder2 holder, final int position) {

        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // Does nothing while listener is null. Otherwise it forwards the position captured at
        // construction.
        if (holder.listener != null) {
            holder.listener.onAddToCart(position);
        }

    }
}
