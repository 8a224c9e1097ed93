/*
 * Resets the delivery time choice whenever a delivery date is selected. A fresh time list holding
 * only the prompt entry replaces the time spinner's adapter, and the same-day time label shows the
 * prompt. For a real date it then asks the activity to fetch delivery times and clears the slot
 * info line. Choosing the prompt date stops after the reset.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.spinner.SpinnerAdapter;
import app.spinner.SpinnerDataModel;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class DeliveryDateSelectedListener implements AdapterView.OnItemSelectedListener
{
	public final ConfirmOrderActivity activity;

	public DeliveryDateSelectedListener(ConfirmOrderActivity activity){this.activity=activity;}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        // A new list and adapter are used instead of clearing the old ones, so no earlier time
        // entries stay in the spinner.
        activity.timeList=new ArrayList<>();
        activity.timeAdapter=new SpinnerAdapter(activity,activity.timeList);
        SpinnerDataModel initialItem=new SpinnerDataModel();initialItem.name=activity.getString(R.string.drop_down_time_initial_text);
        activity.timeList.add(initialItem);
        activity.timeAdapter.notifyDataSetChanged();
        activity.spDeliveryTime.setAdapter(activity.timeAdapter);
        activity.tvDeliveryTimeForSameDay.setText(activity.getString(R.string.drop_down_time_initial_text));
        SpinnerDataModel selectedDate=activity.dateList.get(position);
        boolean isInitialDate=Objects.equals(selectedDate.name,this.activity.getString(R.string.drop_down_date_initial_text));
        if(!isInitialDate) {
            // INVISIBLE hides the slot info but keeps its layout space.
            activity.fetchDeliveryTimes();this.activity.tvTimeSlotInfo.setVisibility(View.INVISIBLE);
            this.activity.tvTimeSlotInfo.setText("");
        }
    }


	@Override
	public void onNothingSelected (AdapterView<?> parent){
	}


}
