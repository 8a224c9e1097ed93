/*
 * Wraps the platform time picker dialog so the chosen time stays between a minimum and a maximum.
 * The constructor reaches the superclass's private picker by reflection and registers this dialog
 * as its change listener. Each change then passes through onTimeChanged, which accepts or rejects
 * the new hour and minute, sets the picker to the last accepted value and shows that time as the
 * title. Callers set the bounds as public fields after construction, and the defaults allow every
 * time.
 */
package app.login.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

public class ClampedTimePickerDialog extends TimePickerDialog {
    public final Calendar calendar;
    public final DateFormat timeFormat;
    public int hour;
    public int minute;
    /**
     * The defaults of -1 and 25 lie outside 0 to 23, so with them no hour is rejected.
     */
    public int minHour = -1;
    public int minMinute = -1;
    public int maxHour = 25;
    public int maxMinute = 25;

    public ClampedTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        this.hour = hourOfDay;
        this.minute = minute;
        this.calendar = Calendar.getInstance();
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        try {
            // Hook the dialog's internal picker so every change passes through onTimeChanged
            Class<?> superclass = getClass().getSuperclass();
            if (superclass != null) {
                Field timePickerField = superclass.getDeclaredField("mTimePicker");
                timePickerField.setAccessible(true);
                TimePicker timePicker = (TimePicker) timePickerField.get(this);
                if (timePicker != null) {
                    timePicker.setOnTimeChangedListener(this);
                }
            }
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // A missing or unreadable field is reported to Crashlytics, and construction still
            // completes.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
        // A time passes the lower test when its hour is above minHour, or equals minHour with the
        // minute at least minMinute; the upper test below mirrors this. Example: with bounds 9:30
        // and 17:00, 9:15 fails the lower test, 17:05 fails the upper one, and both leave hour and
        // minute unchanged.
        boolean valid = hourOfDay >= this.minHour && (hourOfDay != this.minHour || minuteOfHour >= this.minMinute);
        if (!(hourOfDay <= this.maxHour && (hourOfDay != this.maxHour || minuteOfHour <= this.maxMinute))) {
            valid = false;
        }
        if (valid) {
            this.hour = hourOfDay;
            this.minute = minuteOfHour;
        }
        // Passing the kept values to updateTime confirms an accepted time and puts a rejected one
        // back to the last valid time.
        updateTime(this.hour, this.minute);
        this.calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        this.calendar.set(Calendar.MINUTE, this.minute);
        setTitle(this.timeFormat.format(this.calendar.getTime()));
    }
}
