/*
 * Dialog anchored to the bottom of the screen that asks the user to sign up, sign in or skip.
 * onCreateView inflates the layout and wires the three buttons to listeners that receive this
 * fragment. It then styles the dialog's window and allows dismissal by tapping outside. The
 * remaining overrides only call through to the superclass.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrarix.jmart2go.R;

public class LoginCheckDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be fixed before the dialog is created;
        // STYLE_NO_TITLE drops the title area.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle2);
    }

    public TextView signUpButton;

    public TextView signInButton;

    public TextView notNowButton;

    public View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_check, container, false);

        TextView heading = root.findViewById(R.id.tv_title);

        signUpButton = root.findViewById(R.id.tv_sign_up_button);

        signInButton = root.findViewById(R.id.tv_sign_in_button);

        notNowButton = root.findViewById(R.id.tv_not_now_button);

        signUpButton.setOnClickListener(new LinkAccountClickListener(this));
        signInButton.setOnClickListener(new LoginButtonListener(this));
        notNowButton.setOnClickListener(new DismissDialogClickListener(this));
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so
        // window styling is skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Pin the dialog to the bottom of the screen
                window.setGravity(Gravity.BOTTOM);
                // A transparent window background removes the default dialog frame so the layout's
                // own shape shows. A y of 0 leaves no offset from the bottom edge.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                params.y = 0;
                window.setAttributes(params);
            }
        }

        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.setCanceledOnTouchOutside(true);
        }

        this.rootView = root;

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public LoginCheckDialogFragment() {

    }
}
