/*
 * Reports a tap to the MenuClickListener in a ProductViewHolder's categoryListener field, rather
 * than its cart listener, passing the position captured at creation. A null categoryListener turns
 * the tap into a no-op.
 */
package app.adapter;

import android.view.View;

import app.callback.MenuClickListener;

public final class MenuClickHandler implements View.OnClickListener {

    public MenuClickHandler(ProductViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final ProductViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        MenuClickListener listener = holder.categoryListener;
        if (listener != null) {
            listener.onMenuClick(position);
        }
    }

}
