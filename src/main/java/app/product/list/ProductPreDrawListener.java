/*
 * Reports a product card's measured width and height to the holder's ProductListener right before
 * drawing, so the listener can react to the card's actual size.
 */
package app.product.list;

import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;

import com.dorrarix.jmart2go.R;

import app.callback.ProductListener;
import app.model.ProductModel;

public final class ProductPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    @Override
    public final boolean onPreDraw() {

        // Measurement is complete by the pre-draw pass, so these sizes are final for this frame.
        int productWidth = ((CardView) holder.itemView.findViewById(R.id.cd_product)).getMeasuredWidth();
        int productHeight = ((CardView) holder.itemView.findViewById(R.id.cd_product)).getMeasuredHeight();

        ProductListener productListener = holder.listener;
        if (productListener != null) {
            // Skipped when the holder has no listener.
            productListener.onLayoutChanged(productWidth, productHeight, 113);
        }
        // True lets the frame draw; nothing here unregisters the listener, so it runs on every
        // pre-draw pass while attached.
        return true;
    }

    public ProductPreDrawListener(ProductListAdapter.ProductViewHolder holder, ProductModel model) {
        this.holder = holder;
    }

    public final ProductListAdapter.ProductViewHolder holder;
}
