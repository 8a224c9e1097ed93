/*
 * Asks the cart row's cartListener to increase the quantity at the position captured when built.
 * Unlike ProductPlusListener, it shows no spinner.
 */
package app.adapter;

import android.view.View;

public final class QuantityPlusListener implements View.OnClickListener {

	public final CartItemViewHolder holder;
	public final int position;

	public QuantityPlusListener(final CartItemViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.cartListener != null) {
			holder.cartListener.increaseQuantity(position);
		}
	}
}
