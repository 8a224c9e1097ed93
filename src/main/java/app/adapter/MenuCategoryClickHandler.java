/*
 * Forwards a tap on a menu category cell to its holder's ItemClickListener, with the position
 * captured when the handler was made. With no listener set, the tap does nothing.
 */
package app.adapter;

import android.view.View;

public final class MenuCategoryClickHandler implements View.OnClickListener {

    public MenuCategoryClickHandler(MenuCategoryViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final MenuCategoryViewHolder holder;
    public final int position;

    @Override
    public final void onClick(
            View view
    ) {
        if (holder.listener != null)
        {
            holder.listener.onItemClick(position);
        }
    }

}
