/*
 * Submit handler for password reset. It validates through the activity and updates the password
 * only when validation returns exactly the string allOK. Any other result is shown as a short,
 * centered toast.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastBuilder;

import com.dorrarix.jmart2go.viewcontroller.ResetPasswordActivity;

import java.util.Objects;

public final class ResetPasswordClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        String result = ResetPasswordActivity.validatePasswords(this.activity);
        if (Objects.equals(result, "allOK")) {
            this.activity.updatePassword();
        }else{
            ToastBuilder toast = new ToastBuilder();
            toast.with(this.activity);
            // The toast text is the validation result itself, so each non-OK result string also
            // serves as the message the user sees.
            toast.setText(ResetPasswordActivity.validatePasswords(activity));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER);
            toast.setError(false);
            toast.show();
        }
    }

    public ResetPasswordClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public final ResetPasswordActivity activity;
}
