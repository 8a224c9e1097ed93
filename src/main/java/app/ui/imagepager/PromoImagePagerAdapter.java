/*
 * Looping pager adapter for promotion banners. createView inflates an empty banner page, and
 * bindView loads the image URL at a list position into that page through Glide with banner-sized
 * options.
 */
package app.ui.imagepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import app.looping.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class PromoImagePagerAdapter extends LoopingPagerAdapter<ImageItem> {

    public final Context context;
    public final ArrayList<ImageItem> images;

    public PromoImagePagerAdapter(Context context, ArrayList<ImageItem> images, boolean isInfiniteLoop) {
        // The base class receives the list and the infinite-loop flag, and this class keeps its
        // own references to the context and the list for use when binding.
        super(context, images, isInfiniteLoop);
        this.context = context;
        this.images = images;
    }

    @Override
    public View createView(int viewType, ViewGroup container, int listPosition) {
        // viewType and listPosition are not used, so every banner shares one layout.
        return LayoutInflater.from(context).inflate(R.layout.adapter_promotions_view_pager, container, false);
    }

    @Override
    public void bindView(View view, int listPosition, int viewType) {
        // The ImageView is looked up on each bind, so a reused view shows the image for its new
        // position.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_view_pager_item);
        // A null URL skips loading and leaves the view as it is.
        if (images.get(listPosition).imageUrl != null) {
            // Banners are resized to 700x320, and the promo placeholder covers both the loading
            // and the error states.
            RequestOptions options = RequestOptions.overrideOf(700, 320)
                    .placeholder(R.drawable.ic_promo_placeholder)
                    .error(R.drawable.ic_promo_placeholder);
            RequestManager requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(images.get(listPosition).imageUrl).into(imageView);
        }
    }
}
