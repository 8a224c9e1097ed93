/*
 * Saves the cart comment to preferences as it is typed and limits its height. Each text change
 * writes the whole text into the user preferences. afterTextChanged then trims the comment field
 * whenever its layout exceeds five lines.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;

import com.dorrarix.jmart2go.session.SessionManager;

public final class CartCommentWatcher implements TextWatcher {
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Appending to an empty string turns a null CharSequence into the text "null" rather than
        // throwing.
        String comment = (new StringBuilder()).append("").append(s).toString();
        SharedPreferences.Editor editor = SessionManager.userPrefs.edit();
        editor.putString("customer_cart_commment", comment);
        editor.apply();
    }

    public void afterTextChanged(Editable s) {
        String comment = SessionManager.getCustomerCartComment();
        kotlin.text.StringsKt.trim(comment).toString();
        // Limit the comment to five lines by dropping the last typed character
        if (MyCartActivity.getCommentField(this.activity).getLineCount() > 5) {
            Editable text = MyCartActivity.getCommentField(this.activity).getText();
            int length = MyCartActivity.getCommentField(this.activity).getText().length();
            Editable current = MyCartActivity.getCommentField(this.activity).getText();
            // Removes the final character of the text. The deletion fires the watchers again, so
            // removal repeats one character at a time until five lines or fewer remain.
            text.delete(length - 1, current.length());
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    public CartCommentWatcher(MyCartActivity activity) {
        this.activity = activity;
    }

    public final MyCartActivity activity;
}
