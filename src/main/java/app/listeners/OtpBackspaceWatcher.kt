/*
 * When this OTP box's trimmed text becomes empty, focus moves back to the third box.
 * Whitespace-only text counts as empty, and the cursor lands at the trimmed length of that box's
 * text.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.dorrarix.jmart2go.viewcontroller.OTPActivity

class OtpBackspaceWatcher(@JvmField val activity: OTPActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().isEmpty()) {
            OTPActivity.getOtpValueThree(activity).requestFocus()
            OTPActivity.getOtpValueThree(activity).setSelection(
                OTPActivity.getOtpValueThree(activity).text.toString().trim().length
            )
        }
    }
}
