/*
 * Opens a delivery time picker on the confirm-order screen once a real date is chosen in the date
 * spinner. The picker starts at the activity's minDelTime, and the hour and minute of minDelTime
 * and maxDelTime become its min and max fields. A chosen time goes to
 * ConfirmOrderActivity.setTimeText. While the spinner still shows its prompt entry, only a toast
 * appears.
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

import java.util.Objects;

public final class DeliveryDateClickListener implements View.OnClickListener
{
    public final ConfirmOrderActivity activity;

    public DeliveryDateClickListener(ConfirmOrderActivity activity){this.activity=activity;}


    @Override
    public final void onClick(View view){
        // The date spinner's position indexes dateList, so both must stay the same length and
        // order.
        SpinnerDataModel selectedDate=this.activity.dateList.get(this.activity.spDeliveryDate.getSelectedItemPosition());
        boolean isInitialDate=Objects.equals(selectedDate.name,this.activity.getString(R.string.drop_down_date_initial_text));
        // With the prompt still selected, a centred toast shows the date prompt text and no
        // picker opens.
        if(isInitialDate) {ToastBuilder toast=new ToastBuilder();
            toast.with(this.activity);
            String message=this.activity.getString(R.string.drop_down_date_initial_text);
            toast.setText(message);toast.setGravity(Gravity.CENTER);toast.setDuration(Toast.LENGTH_SHORT);toast.show();}
        else{
            PickUpTimeModel minTime=this.activity.minDelTime;
            // splitTime holds the hour at index 0 and the minute at index 1; for example, {9, 30}
            // opens the picker at 9:30.
            int[] minSplit=minTime.splitTime;
            PickUpTimeModel maxTime=this.activity.maxDelTime;
            int[] maxSplit=maxTime.splitTime;
            int minHour=minSplit[0];
            int minMinute=minSplit[1];
            ClampedTimePickerDialog dialog=new ClampedTimePickerDialog(this.activity, new TimePickerDialog.OnTimeSetListener(){
                public final void onTimeSet(TimePicker timePicker,int hourOfDay,int minute){
                    ConfirmOrderActivity.setTimeText(DeliveryDateClickListener.this.activity,hourOfDay,minute);
                }}
            ,minHour,minMinute,false);
            int maxHour=maxSplit[0];int maxMinute=maxSplit[1];
            // The limits are assigned after construction and before show, so they are in place
            // when the dialog appears.
            dialog.minHour=minHour;dialog.minMinute=minMinute;
            dialog.maxHour=maxHour;dialog.maxMinute=maxMinute;
            // Touches outside the picker do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


}
