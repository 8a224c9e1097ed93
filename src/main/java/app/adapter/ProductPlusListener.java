/*
 * On click, puts the sibling's plus control into its spinner state via setPlusState(INVISIBLE),
 * then asks cartListener to increase the quantity. With no cartListener, neither step happens.
 */
package app.adapter;

import android.view.View;

public final class ProductPlusListener implements View.OnClickListener {

	public final RelatedProductViewHolder holder;
	public final int position;

	public ProductPlusListener(final RelatedProductViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.cartListener != null) {
			holder.setPlusState(View.INVISIBLE);
			holder.cartListener.increaseQuantity(position);
		}
	}
}
