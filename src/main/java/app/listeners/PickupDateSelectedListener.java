/*
 * Updates the store-pickup fields when a pickup date is chosen. The time label goes back to its
 * prompt, and the time-slot info line either hides for the prompt date or shows the allowed range
 * for that date. The spinner position indexes dateList, minPickupTimeList and maxPickupTimeList
 * together, so the three lists must line up entry for entry.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.model.order.PickUpTimeModel;
import app.spinner.SpinnerDataModel;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class PickupDateSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final ConfirmOrderActivity activity;

    public PickupDateSelectedListener(ConfirmOrderActivity activity){this.activity=activity;}


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        TextView tvStorePickupTime = this.activity.tvStorePickupTime;
        String initialTimeText=this.activity.getString(R.string.drop_down_time_initial_text);
        // The time is reset on every selection, so a time picked for an earlier date never stays
        // with a new date.
        tvStorePickupTime.setText(initialTimeText);
        TextView timeSlotInfo;
        String infoText;
        SpinnerDataModel selectedDate=this.activity.dateList.get(position);
        boolean isInitialDate=Objects.equals(selectedDate.name,this.activity.getString(R.string.drop_down_date_initial_text));
        if(isInitialDate){
            // For the prompt entry, the info line is hidden with its space kept and its text is
            // cleared.
            this.activity.tvTimeSlotInfo.setVisibility(View.INVISIBLE);
            timeSlotInfo=this.activity.tvTimeSlotInfo;
            infoText="";
        } else {
            this.activity.tvTimeSlotInfo.setVisibility(View.VISIBLE);
            timeSlotInfo=this.activity.tvTimeSlotInfo;
            String format="Please choose a time between %s and %s";
            Locale locale=Locale.ENGLISH;
            ArrayList<PickUpTimeModel> minTimes = this.activity.minPickupTimeList;
            PickUpTimeModel minTimeModel=minTimes.get(position);
            String minTimeText=minTimeModel.time;
            // Leading zeros are stripped for display; for example, "09:30" becomes "9:30".
            String minTime=kotlin.text.StringsKt.trimStart(minTimeText,'0');
            ArrayList<PickUpTimeModel> maxTimes = this.activity.maxPickupTimeList;
            PickUpTimeModel maxTimeModel=maxTimes.get(position);
            String maxTimeText=maxTimeModel.time;
            String maxTime=kotlin.text.StringsKt.trimStart(maxTimeText,'0');
            Object[] formatArgs = new Object[]
                    {minTime,
                            maxTime};
            // Locale.ENGLISH keeps the format independent of the device locale; for example,
            // "9:00" and "5:30" give "Please choose a time between 9:00 and 5:30".
            infoText = String.format(locale,format,formatArgs);
        }
        timeSlotInfo.setText(infoText);
    }


    @Override
    public void onNothingSelected (AdapterView<?> parent){
    }


}
