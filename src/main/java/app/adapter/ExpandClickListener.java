/*
 * Toggles the holder's expandable product list on click, exactly as CollapseClickListener does.
 */
package app.adapter;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {

	public final OrderViewHolder holder;

	public ExpandClickListener(final OrderViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.productListLayout.toggle();
	}
}
