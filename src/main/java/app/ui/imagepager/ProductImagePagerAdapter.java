package app.ui.imagepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import x.a0.a.a;
import y.b.a.b;
import y.b.a.h;
import y.b.a.p.e;

public class ProductImagePagerAdapter extends a {

    public final Context context;
    public final ArrayList<ImageItem> images;

    public ProductImagePagerAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int b() {
        return this.images.size();
    }

    @Override
    public boolean e(View view, Object object) {
        // Each page's key object is its own view, the one returned by the method below.
        return view == object;
    }

    @Override
    public Object d(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_products_view_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_view_pager_item);
        // A null URL leaves the image view empty, but the page is still added.
        if (images.get(position).imageUrl != null) {
            // Product images are requested at 500x500, unlike the 700x320 promo images.
            e options = e.s(500, 500)
                    .j(R.color.white_one)
                    .f(R.drawable.ic_product_placeholder);
            h requestManager = b.d(context);
            requestManager.l(options);
            requestManager.n(images.get(position).imageUrl).v(imageView);
        }
        // The view is added here and removed again below through the same reference.
        container.addView(view);
        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
