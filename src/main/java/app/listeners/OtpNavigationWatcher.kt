package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.dorrarix.jmart2go.viewcontroller.OTPActivity

class OtpNavigationWatcher(@JvmField val activity: OTPActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Emptying this box moves focus back to OtpValueTwo, and one character moves it to
     * OtpValueFour. The cursor lands at the end of that box's text.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().isEmpty()) {
            OTPActivity.getOtpValueTwo(activity).requestFocus()
            OTPActivity.getOtpValueTwo(activity).setSelection(
                OTPActivity.getOtpValueTwo(activity).text.toString().trim().length
            )
        }
        if (s.toString().trim().length == 1) {
            OTPActivity.getOtpValueFour(activity).requestFocus()
            OTPActivity.getOtpValueFour(activity).setSelection(
                OTPActivity.getOtpValueFour(activity).text.toString().trim().length
            )
        }
    }
}
