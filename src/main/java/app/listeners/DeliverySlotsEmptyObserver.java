/*
 * Keeps the delivery-slots screen's empty-state label in step with its list. On each full
 * data-change notification from the observed adapter, the label is shown with its message when
 * deliveryTimesList is empty and hidden otherwise.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.DeliverySlotsActivity;

import java.util.ArrayList;

public final class DeliverySlotsEmptyObserver extends RecyclerView.AdapterDataObserver
{
	public final DeliverySlotsActivity activity;

	public DeliverySlotsEmptyObserver(DeliverySlotsActivity activity){super();
		this.activity=activity;}


	@Override
	public void onChanged(){
        DeliverySlotsActivity slotsActivity=this.activity;
        // Only onChanged is overridden, so item-range notifications leave the label as it is.
        ArrayList<Object> deliveryTimes=slotsActivity.deliveryTimesList;
        int size=deliveryTimes.size();
        // The message text is set only when the list is empty.
        if(size==0) {TextView emptyLabel=slotsActivity.tvEmptyMessageLabel;
            emptyLabel.setVisibility(View.VISIBLE);
            emptyLabel.setText(slotsActivity.getString(R.string.delivery_slots_empty_message));}
        else{
            TextView emptyLabel=slotsActivity.tvEmptyMessageLabel;
            // GONE removes the label from the layout when slots exist.
            emptyLabel.setVisibility(View.GONE);}
	}


}
