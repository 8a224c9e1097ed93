package app.adapter;

import android.view.View;

public final class WishlistToggleListener implements View.OnClickListener {

    public final ProductViewHolder2 holder;
    public final int position;

    public WishlistToggleListener(final ProductViewHolder2 holder, final int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing until listener is assigned, and always sends the position captured at
        // construction.
        if (holder.listener != null) {
            holder.listener.onSelect(position);
        }
    }
}
