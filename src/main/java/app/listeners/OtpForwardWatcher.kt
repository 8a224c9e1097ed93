/*
 * Once this OTP box holds exactly one non-space character, focus moves to the second box with the
 * cursor at its trimmed text length. Any other length, empty included, leaves focus unchanged.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.dorrarix.jmart2go.viewcontroller.OTPActivity

class OtpForwardWatcher(@JvmField val activity: OTPActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().length == 1) {
            OTPActivity.getOtpValueTwo(activity).requestFocus()
            OTPActivity.getOtpValueTwo(activity).setSelection(
                OTPActivity.getOtpValueTwo(activity).text.toString().trim().length
            )
        }
    }
}
