package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.OrdersActivity;

/**
 * Toggles the empty-orders message after the adapter reports a full data change.
 */
public final class OrdersEmptyStateObserver extends RecyclerView.AdapterDataObserver
{
    public final OrdersActivity activity;

    public OrdersEmptyStateObserver(OrdersActivity activity){super();
        this.activity=activity;}


    @Override
    public void onChanged(){
        // The orders container is always made visible first, whatever the list size.
        this.activity.nsvOrdersView.setVisibility(View.VISIBLE);
        int size=this.activity.mList.size();
        TextView tvEmptyMessageLabel=this.activity.tvEmptyMessageLabel;
        if(size>0){
            // GONE removes the label from the layout once any order exists.
            tvEmptyMessageLabel.setVisibility(View.GONE);
            return;
        }
        tvEmptyMessageLabel.setVisibility(View.VISIBLE);
    }


}
