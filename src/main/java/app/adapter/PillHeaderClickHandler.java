/*
 * Forwards a tap on a pill header to the holder's ItemClickListener, with the position captured at
 * creation. The listener is read on each click, and when it is null the tap is ignored.
 */
package app.adapter;

import android.view.View;

import app.callback.ItemClickListener;

public final class PillHeaderClickHandler implements View.OnClickListener {

    public PillHeaderClickHandler(PillHeaderViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final PillHeaderViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        ItemClickListener listener = holder.listener;
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
