/*
 * Moves focus between OTP boxes as this box is edited. Trimmed text that becomes empty sends focus
 * back to the first box, and exactly one character sends it on to the third box.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.dorrarix.jmart2go.viewcontroller.OTPActivity

class OtpFocusWatcher(@JvmField val activity: OTPActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().isEmpty()) {
            OTPActivity.getOtpValueOne(activity).requestFocus()
            // The cursor goes to the trimmed length of the target's text, which is its end unless
            // that text has surrounding spaces.
            OTPActivity.getOtpValueOne(activity).setSelection(
                OTPActivity.getOtpValueOne(activity).text.toString().trim().length
            )
        }
        if (s.toString().trim().length == 1) {
            OTPActivity.getOtpValueThree(activity).requestFocus()
            OTPActivity.getOtpValueThree(activity).setSelection(
                OTPActivity.getOtpValueThree(activity).text.toString().trim().length
            )
        }
    }
}
