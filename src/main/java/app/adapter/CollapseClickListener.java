/*
 * Toggles the holder's expandable product list on click, closing it when open and opening it when
 * closed.
 */
package app.adapter;

import android.view.View;

public final class CollapseClickListener implements View.OnClickListener {

	public final OrderViewHolder holder;

	public CollapseClickListener(final OrderViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.productListLayout.toggle();
	}
}
