/*
 * Forwards a tap to the ItemClickListener held by an ImageTitleViewHolder, with the position fixed
 * at creation. The listener is read at click time, and a null listener makes the tap a no-op.
 */
package app.adapter;

import android.view.View;

import app.callback.ItemClickListener;

public final class ItemClickHandler implements View.OnClickListener {

    public ItemClickHandler(ImageTitleViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final ImageTitleViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {
        ItemClickListener listener = holder.listener;
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
