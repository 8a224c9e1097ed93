package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import app.model.ProductModel;
import com.dorrarix.jmart2go.viewcontroller.WishListActivity;

public final class WishListSpanLookup extends GridLayoutManager.SpanSizeLookup
{
	public final WishListActivity activity;

	public WishListSpanLookup(WishListActivity activity){super();
		this.activity=activity;}


	@Override
	public int getSpanSize(int position){
		// Every item must be a ProductModel, or the cast throws. A position past the end of the
		// list throws from get.
		Object item=WishListActivity.getItemList(this.activity).get(position);
		// product rows take one column, everything else spans the full width
		return((ProductModel)item).viewType==87?1:2;
	}


}
