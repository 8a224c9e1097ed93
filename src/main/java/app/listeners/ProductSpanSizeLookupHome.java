package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import app.model.ProductModel;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

public final class ProductSpanSizeLookupHome extends GridLayoutManager.SpanSizeLookup {

    public final HomeActivity activity;

    public ProductSpanSizeLookupHome(HomeActivity activity) {
        this.activity = activity;
    }

    // Items of view type 87 take one column, every other row spans the full width.
    @Override
    public int getSpanSize(int position) {
        // The list also holds the type 120 loading row, which gets span 2 and fills the whole
        // width.
        ProductModel item = HomeActivity.getProductList(activity).get(position);
        return item.viewType == 87 ? 1 : 2;
    }
}
