/*
 * Adds paging to the product-by-category grid. When the endless-scroll base class asks for more, a
 * placeholder row is appended and the activity's loadProducts fetches the next page. The loading
 * and noMoreData flags are static on ProductByCategoryActivity and shared by all its instances.
 */
package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.ui.EndlessRecyclerOnScrollListener;
import app.model.ProductModel;
import com.dorrarix.jmart2go.viewcontroller.ProductByCategoryActivity;

public final class ProductByCategoryScrollListener extends EndlessRecyclerOnScrollListener
{
	public final ProductByCategoryActivity activity;

	public ProductByCategoryScrollListener(ProductByCategoryActivity activity, GridLayoutManager mLayoutManager){super(mLayoutManager);
		this.activity=activity;}


	@Override
	public void onLoadMore(final int currentPage, int totalItemsCount, final RecyclerView view){
		// An empty list skips paging. loading stops duplicate requests, and noMoreData stops
		// requests after the last page.
		if(ProductByCategoryActivity.getProductList(this.activity).size()>0) {
			if(!ProductByCategoryActivity.loading) {
			if(!ProductByCategoryActivity.noMoreData) {
				// placeholder row shown while the next page loads
				ProductModel loadingItem=new ProductModel();loadingItem.viewType=120;
				ProductByCategoryActivity.getProductList(this.activity).add(loadingItem);
				// The insert is announced at the new last index; for example, with 20 products the
				// placeholder goes to index 20.
				ProductByCategoryActivity.getProductAdapter(this.activity).notifyItemInserted(ProductByCategoryActivity.getProductList(this.activity).size()-1);
				this.activity.loadProducts();
			}}
		}
	}


}
