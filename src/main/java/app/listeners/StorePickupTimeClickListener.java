/*
 * Opens a store-pickup time picker on the confirm-order screen once a real date is selected in the
 * pickup date spinner. The selected position picks the matching entries in minPickupTimeList and
 * maxPickupTimeList. Their split hour and minute become the picker's start time and its min and
 * max fields. A chosen time goes to ConfirmOrderActivity.setTimeText; with the prompt date still
 * selected, only a toast appears.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import app.login.ui.ClampedTimePickerDialog;
import app.model.order.PickUpTimeModel;
import app.spinner.SpinnerDataModel;
import app.toast.ToastBuilder;
import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class StorePickupTimeClickListener implements View.OnClickListener
{
    public final ConfirmOrderActivity activity;

    public StorePickupTimeClickListener(ConfirmOrderActivity activity){this.activity=activity;}


    @Override
    public final void onClick(final View view){
        // The spinner's selected position indexes dateList; an empty list throws.
        SpinnerDataModel selectedDate=this.activity.dateList.get(this.activity.spStorePickupDate.getSelectedItemPosition());
        boolean isInitialDate=Objects.equals(selectedDate.name,this.activity.getString(R.string.drop_down_date_initial_text));
        // With the prompt still selected, a centred toast shows the date prompt text and no
        // picker opens.
        if(isInitialDate) {ToastBuilder toast=new ToastBuilder();
            toast.with(this.activity);
            String message=this.activity.getString(R.string.drop_down_date_initial_text);
            toast.setText(message);toast.setGravity(Gravity.CENTER);toast.setDuration(Toast.LENGTH_SHORT);toast.show();
        }else{
            // The position is read again from the spinner; minPickupTimeList and maxPickupTimeList
            // must each have an entry at the same index as dateList.
            int selectedPosition=this.activity.spStorePickupDate.getSelectedItemPosition();
            ArrayList<PickUpTimeModel> minTimes=this.activity.minPickupTimeList;
            PickUpTimeModel minTimeModel=minTimes.get(selectedPosition);
            int[] minSplit=minTimeModel.splitTime;
            ArrayList<PickUpTimeModel> maxTimes=this.activity.maxPickupTimeList;
            PickUpTimeModel maxTimeModel=maxTimes.get(selectedPosition);
            int[] maxSplit=maxTimeModel.splitTime;
            // Index 0 of splitTime is the hour and index 1 the minute; for example, {10, 0} opens
            // the picker at 10:00.
            int minHour=minSplit[0];
            int minMinute=minSplit[1];
            ClampedTimePickerDialog dialog=new ClampedTimePickerDialog(this.activity, new TimePickerDialog.OnTimeSetListener(){
                public final void onTimeSet(TimePicker timePicker,int hourOfDay,int minute){
                    ConfirmOrderActivity.setTimeText(StorePickupTimeClickListener.this.activity,hourOfDay,minute);
                }}
                    ,minHour,minMinute,false);
            int maxHour=maxSplit[0];int maxMinute=maxSplit[1];
            // The limits are set after construction and before show, so they are in place when the
            // picker appears.
            dialog.minHour=minHour;dialog.minMinute=minMinute;
            dialog.maxHour=maxHour;dialog.maxMinute=maxMinute;
            // Touches outside the picker do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


}
