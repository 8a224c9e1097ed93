/*
 * Asks the cart row's cartListener to decrease the quantity at the position captured when built.
 * Unlike ProductMinusListener, it shows no spinner.
 */
package app.adapter;

import android.view.View;

public final class QuantityMinusListener implements View.OnClickListener {

	public final CartItemViewHolder holder;
	public final int position;

	public QuantityMinusListener(final CartItemViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.cartListener != null) {
			holder.cartListener.decreaseQuantity(position);
		}
	}
}
