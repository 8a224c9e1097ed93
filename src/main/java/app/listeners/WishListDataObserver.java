/*
 * Forwards full adapter change notifications to the wish-list screen's updateEmptyView; item-range
 * notifications are not overridden and do nothing here.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.WishListActivity;

public final class WishListDataObserver extends RecyclerView.AdapterDataObserver
{
	public final WishListActivity activity;

	public WishListDataObserver(WishListActivity activity){super();
		this.activity=activity;}


	@Override
	public void onChanged(){
		this.activity.updateEmptyView();
	}


}
