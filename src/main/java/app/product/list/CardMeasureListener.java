/*
 * Just before the product card in a bound row is drawn, reads the card's measured width and height
 * and passes them, together with the code 113, to that row's ProductListener if one is set.
 */
package app.product.list;

import android.view.ViewTreeObserver;

import com.dorrarix.jmart2go.R;

import app.model.ProductModel;

/***
 * Measures the product card before it is drawn and reports its size to the holder's listener.
 ***/
public final class CardMeasureListener implements ViewTreeObserver.OnPreDrawListener {

    public final PlainProductListAdapter.ProductViewHolder holder;

    public CardMeasureListener(PlainProductListAdapter.ProductViewHolder holder,ProductModel item) {
        this.holder = holder;
    }

    @Override
    public final boolean onPreDraw() {

        int bindWidth = holder.itemView.findViewById(R.id.cd_product).getMeasuredWidth();
        int bindHeight = holder.itemView.findViewById(R.id.cd_product).getMeasuredHeight();

        if (holder.actionListener != null) {
            holder.actionListener.onLayoutChanged(bindWidth, bindHeight, 113);
        }

        // Returning true lets the draw go ahead, and the listener is not removed here, so it
        // reports again on each later pre-draw pass.
        return true;
    }
}
