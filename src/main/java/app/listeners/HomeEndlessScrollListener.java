package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.ui.EndlessRecyclerOnScrollListener;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import app.model.ProductModel;

public final class HomeEndlessScrollListener extends EndlessRecyclerOnScrollListener {

    public final HomeActivity activity;

    public HomeEndlessScrollListener(HomeActivity activity, GridLayoutManager manager) {
        super(manager);
        this.activity = activity;
    }

    // Appends a loading row (view type 120) and requests the next page.
    @Override
    public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
        // Skipped when the list is empty, while a load is pending (productsLoading) or after the last
        // page.
        if ((HomeActivity.getProductList(activity).size() > 0) && !HomeActivity.productsLoading && !HomeActivity.noMoreProducts) {
            ProductModel product = new ProductModel();
            // The loading row goes at the end of the list, after the last product.
            product.viewType = 120;
            HomeActivity.getProductList(activity).add(product);
            HomeActivity.getProductAdapter(activity).notifyItemInserted(HomeActivity.getProductList(activity).size() - 1);
            // Set before loading so further scroll callbacks cannot add a second loading row.
            HomeActivity.productsLoading = true;
            activity.loadProducts();
        }
    }
}
