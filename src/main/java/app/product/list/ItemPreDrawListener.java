/*
 * Reports the measured size of a product row's card to the row's ProductListener before a draw
 * pass. The adapter registers it on the card's ViewTreeObserver when the item has no positive
 * mTargetCellHeight.
 */
package app.product.list;

import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;

import app.callback.ProductListener;
import app.model.ProductModel;

import com.dorrarix.jmart2go.R;

public final class ItemPreDrawListener
	implements ViewTreeObserver.OnPreDrawListener {
	public final ProductAdapter.ProductViewHolder holder;

	@Override
	public final boolean onPreDraw() {
		CardView cd_product = (CardView)this.holder.itemView.findViewById(R.id.cd_product);
		int measuredWidth = cd_product.getMeasuredWidth();
		cd_product = (CardView)this.holder.itemView.findViewById(R.id.cd_product);
		int measuredHeight = cd_product.getMeasuredHeight();
		ProductListener productListener = this.holder.listener;
		if (productListener != null) {
			productListener.onLayoutChanged(measuredWidth, measuredHeight, 113);
		}
		// Returning true lets the pending draw go ahead; false would cancel this frame.
		return true;
	}

	public ItemPreDrawListener(ProductAdapter.ProductViewHolder productViewHolder, ProductModel productModel) {
		this.holder = productViewHolder;
	}
}
