/*
 * Forwards a click to the holder's checkListener as onImageClick. It uses the position fixed at
 * construction, and does nothing while that listener is null.
 */
package app.adapter;

import android.view.View;

public final class CartItemClickListener implements View.OnClickListener {
	public final CartItemViewHolder holder;

	public final int position;

	public CartItemClickListener(final CartItemViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.checkListener != null) {
			holder.checkListener.onImageClick(position);
		}
	}
}
