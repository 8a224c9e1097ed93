package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import app.model.ProductModel;
import com.dorrarix.jmart2go.viewcontroller.ProductByCategoryActivity;

public final class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final ProductByCategoryActivity activity;

    public ProductSpanSizeLookup(ProductByCategoryActivity activity) {
        this.activity = activity;
    }

    // Items of view type 87 take one column, every other row spans the full width.
    @Override
    public int getSpanSize(int position) {
        // position indexes the activity's product list, so that list must hold exactly one entry
        // per adapter row or get() throws.
        ProductModel item = ProductByCategoryActivity.getProductList(activity).get(position);
        return item.viewType == 87 ? 1 : 2;
    }
}
