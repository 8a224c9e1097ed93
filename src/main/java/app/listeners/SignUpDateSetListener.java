/*
 * Stores a date picked in the sign-up date dialog in the activity's calendar and shows it in the
 * date-of-birth label in a form such as 05-Mar-1990.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dorrarix.jmart2go.viewcontroller.NewSignUpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class SignUpDateSetListener implements DatePickerDialog.OnDateSetListener
{
	public final NewSignUpActivity activity;

	public SignUpDateSetListener(NewSignUpActivity activity){this.activity=activity;}


	@Override
	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
		this.activity.calendar.set(Calendar.YEAR, year);
        // month is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
        this.activity.calendar.set(Calendar.MONTH, month);
        this.activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        activity.tvDob.setText(simpleDateFormat.format(activity.calendar.getTime()));
	}


}
