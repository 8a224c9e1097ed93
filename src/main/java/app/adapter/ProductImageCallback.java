/*
 * Picasso load callback for product images. Success needs no action; on failure it puts the
 * placeholder drawable into imageHolder's image view.
 */
package app.adapter;

import com.dorrarix.jmart2go.R;

import com.squareup.picasso.Callback;

public class ProductImageCallback implements Callback {

    public final ProductViewHolder holder, imageHolder;

    public ProductImageCallback(ProductViewHolder holder, ProductViewHolder imageHolder) {
        this.holder = holder;
        this.imageHolder = imageHolder;
    }

    @Override public void onSuccess() {

    }

    // Falls back to the placeholder image when loading fails
    @Override public void onError(Exception exception) {
        // Takes the context from holder, which the constructor does not set, so holder.context
        // must be assigned before a load can fail. imageHolder may be a different holder from the
        // one supplying the context.
        imageHolder.image.setImageDrawable(holder.context.getApplicationContext().getDrawable(R.drawable.ic_product_placeholder));
    }
}
