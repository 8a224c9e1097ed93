/*
 * Opens a date picker on click, seeded with the year, month and day currently held in the sign-up
 * activity's calendar. The chosen date goes to the listener supplied at construction, which this
 * class never calls itself.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.NewSignUpActivity;

import java.util.Calendar;

public final class BirthDatePickerClickListener implements View.OnClickListener {

    public final void onClick(View v) {
        (new DatePickerDialog(this.activity, this.listener, this.activity.calendar.get(Calendar.YEAR),
                this.activity.calendar.get(Calendar.MONTH), this.activity.calendar.get(Calendar.DAY_OF_MONTH)))
                .show();
    }

    public BirthDatePickerClickListener(NewSignUpActivity activity, DatePickerDialog.OnDateSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final NewSignUpActivity activity;
    public final DatePickerDialog.OnDateSetListener listener;
}
