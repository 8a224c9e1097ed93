/*
 * Forwards clicks on a product list row to that row's ProductListener, with the action code
 * choosing the event: add to cart, select, wishlist toggle, decrease quantity or increase
 * quantity. The target is the row's view holder, which supplies both the listener and the row
 * position. Each branch skips the call when the holder has no listener.
 */
package com.dorrarix.jmart2go.listeners;

import android.view.View;

import app.callback.ProductListener;
import app.model.ProductModel;
import app.product.list.ProductAdapter;

public final class BottomSheetActionListener implements View.OnClickListener {
   public final int action;
   public final Object target;
   /**
    * Only action 2 reads this, as a ProductModel whose current wishlist value is passed on; other
    * actions may leave it null.
    */
   public final Object extra;

   public BottomSheetActionListener(int action, Object target, Object extra) {
      this.action = action;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void onClick(View view) {
      ProductListener listener;
      switch(this.action) {
      case 0:
         listener = ((ProductAdapter.ProductViewHolder)this.target).listener;
         if (listener != null) {
            // The position is read at click time, so it reflects where the holder sits now rather
            // than where it sat when this listener was made.
            listener.onAddToCart(((ProductAdapter.ProductViewHolder)this.target).getPosition());
         }
         break;
      case 1:
         listener = ((ProductAdapter.ProductViewHolder)this.target).listener;
         if (listener != null) {
            listener.onSelect(((ProductAdapter.ProductViewHolder)this.target).getPosition());
         }
         break;
      // For 2, 3 and 4, the view is made invisible before the listener is
      // told.
      case 2:
         ((ProductAdapter.ProductViewHolder)this.target).setWishlistVisibility(View.INVISIBLE);
         listener = ((ProductAdapter.ProductViewHolder)this.target).listener;
         if (listener != null) {
            // The listener gets the model's wishlist value as it stands before any toggle, read
            // from extra at click time.
            listener.onWishlistToggle(((ProductAdapter.ProductViewHolder)this.target).getPosition(), ((ProductModel)this.extra).wishlist);
         }
         break;
      case 3:
         ((ProductAdapter.ProductViewHolder)this.target).setMinusVisibility(View.INVISIBLE);
         listener = ((ProductAdapter.ProductViewHolder)this.target).listener;
         if (listener != null) {
            listener.onDecreaseQuantity(((ProductAdapter.ProductViewHolder)this.target).getPosition());
         }
         break;
      case 4:
         ((ProductAdapter.ProductViewHolder)this.target).setPlusVisibility(View.INVISIBLE);
         listener = ((ProductAdapter.ProductViewHolder)this.target).listener;
         if (listener != null) {
            listener.onIncreaseQuantity(((ProductAdapter.ProductViewHolder)this.target).getPosition());
         }
         break;
      default:
         // Action codes outside 0 to 4 throw a NullPointerException.
         throw null;
      }

   }
}
