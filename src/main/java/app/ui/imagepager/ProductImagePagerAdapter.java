/*
 * Standard PagerAdapter for product images. Each page is inflated from a layout, filled through
 * Glide with the item's URL, added to the container, and returned as its own page key. Pages are
 * removed from the container again when the pager destroys them.
 */
package app.ui.imagepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ProductImagePagerAdapter extends PagerAdapter {

    public final Context context;
    public final ArrayList<ImageItem> images;

    public ProductImagePagerAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated view itself, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        // Attaching it twice would throw.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_products_view_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_view_pager_item);
        // With a null URL nothing is loaded, and the ImageView keeps whatever the layout gives it,
        // with no placeholder.
        if (images.get(position).imageUrl != null) {
            // Images are resized to 500x500. A plain colour shows while loading, and the product
            // placeholder shows on error.
            RequestOptions options = RequestOptions.overrideOf(500, 500)
                    .placeholder(R.color.white_one)
                    .error(R.drawable.ic_product_placeholder);
            RequestManager requestManager = Glide.with(context);
            // The options are set as defaults on the request manager obtained for this context,
            // and the load on the next line then uses them.
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(images.get(position).imageUrl).into(imageView);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
