package app.ui.imagepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import app.looping.LoopingPagerAdapter;
import y.b.a.b;
import y.b.a.h;
import y.b.a.p.e;

public class PromoImagePagerAdapter extends LoopingPagerAdapter<ImageItem> {

    public final Context context;
    /**
     * Holds the same list given to the superclass; listPosition indexes it.
     */
    public final ArrayList<ImageItem> images;

    public PromoImagePagerAdapter(Context context, ArrayList<ImageItem> images, boolean isInfiniteLoop) {
        super(context, images, isInfiniteLoop);
        this.context = context;
        this.images = images;
    }

    @Override
    public View createView(int listPosition, ViewGroup container, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_promotions_view_pager, container, false);
    }

    @Override
    public void bindView(View view, int listPosition, int viewType) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_view_pager_item);
        // A null URL skips loading, so the view keeps whatever image it already shows.
        if (images.get(listPosition).imageUrl != null) {
            // Promo images are requested at 700x320, and both drawables here are the promo
            // placeholder.
            e options = e.s(700, 320)
                    .j(R.drawable.ic_promo_placeholder)
                    .f(R.drawable.ic_promo_placeholder);
            h requestManager = b.d(context);
            requestManager.l(options);
            requestManager.n(images.get(listPosition).imageUrl).v(imageView);
        }
    }
}
