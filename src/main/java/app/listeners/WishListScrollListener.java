/*
 * Pages the wish-list grid. On each load-more request from the base class, it appends a
 * placeholder row and calls fetchWishList for the next page, but only when the list has items and
 * WishListActivity's static isLoading and isEndReached flags are both false.
 */
package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.ui.EndlessRecyclerOnScrollListener;
import app.model.ProductModel;
import com.dorrarix.jmart2go.viewcontroller.WishListActivity;

public final class WishListScrollListener extends EndlessRecyclerOnScrollListener
{
	public final WishListActivity activity;

	public WishListScrollListener(WishListActivity activity, GridLayoutManager mLayoutManager){super(mLayoutManager);
		this.activity=activity;}


	@Override
	public void onLoadMore(final int currentPage, int totalItemsCount, final RecyclerView view){
		if(WishListActivity.getItemList(this.activity).size()>0) {
			if(!WishListActivity.isLoading) {
			if(!WishListActivity.isEndReached) {
				// placeholder row shown while the next page loads
				ProductModel loadingItem=new ProductModel();loadingItem.viewType=120;
				WishListActivity.getItemList(this.activity).add(loadingItem);
				// The insert is announced at the new last index; for example, with 12 items the
				// placeholder goes to index 12.
				WishListActivity.getAdapter(this.activity).notifyItemInserted(WishListActivity.getItemList(this.activity).size()-1);
				this.activity.fetchWishList();
			}}
		}
	}


}
