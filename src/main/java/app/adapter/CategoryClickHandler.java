/*
 * Click listener that forwards a tap on a category pill to the holder's ItemClickListener, passing
 * the adapter position captured when the listener was made.
 */
package app.adapter;

import android.view.View;

import app.callback.ItemClickListener;

public final class CategoryClickHandler implements View.OnClickListener {

    public CategoryClickHandler(CategorySelectionViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final CategorySelectionViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        // The listener is read at click time, so a later change to holder.listener is seen, and a
        // null listener makes the click do nothing.
        ItemClickListener listener = holder.listener;
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
