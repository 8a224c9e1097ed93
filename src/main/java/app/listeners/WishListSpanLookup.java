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
		// A position past the end of the list throws from get.
		ProductModel item=WishListActivity.getItemList(this.activity).get(position);
		// product rows take one column, everything else spans the full width
		return item.viewType==87?1:2;
	}


}
