package app.adapter;

import android.content.Context;

import com.dorrarix.jmart2go.R;

/**
 * Keeps the holder and context passed as the second and third arguments.
 */
public class RelatedProductImageCallback implements com.squareup.picasso.Callback {

    public final RelatedProductViewHolder holder;
    public final Context context;

    // The first holder argument is not used.
    public RelatedProductImageCallback(RelatedProductViewHolder owner, RelatedProductViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onSuccess() {

    }

    // On failure the placeholder drawable is shown instead.
    @Override
    public void onError(Exception e) {
        // Neither field is checked, so a null holder or context passed to the constructor throws
        // here.
        holder.imageView.setImageDrawable(context.getApplicationContext().getDrawable(R.drawable.ic_product_placeholder));
    }
}
