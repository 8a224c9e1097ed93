package app.listeners;

import android.content.Intent;
import android.view.View;

import app.payment.parcel.AccountIntentValues;

import com.dorrarix.jmart2go.viewcontroller.MobileNumberActivity;

/**
 * Opens MobileNumberActivity in "linkYourAccount" mode, then dismisses this dialog.
 */
public final class LinkAccountClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        AccountIntentValues values = new AccountIntentValues();
        values.flowType = "linkYourAccount";
        Intent intent = new Intent(this.fragment.getActivity(), MobileNumberActivity.class);
        // The mode travels as an AccountIntentValues under the key "intentValues".
        intent.putExtra("intentValues", values);
        this.fragment.startActivity(intent);
        this.fragment.dismiss();
    }

    public LinkAccountClickListener(LoginCheckDialogFragment fragment) {
        this.fragment = fragment;
    }

    public final LoginCheckDialogFragment fragment;
}
