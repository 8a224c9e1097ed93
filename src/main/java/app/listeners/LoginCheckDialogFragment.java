package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrarix.jmart2go.R;

/**
 * Dialog offering sign up, sign in or "not now" to a user who has not logged in.
 */
public class LoginCheckDialogFragment extends x.n.b.c {
    @Override
    public void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);
        this.Y = 1;
        this.Z = R.style.DialogStyle2;
    }

    public TextView signUpButton;

    public TextView signInButton;

    public TextView notNowButton;

    public View rootView;

    @Override
    public View L(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here; the dialog adds it itself.
        View root = inflater.inflate(R.layout.fragment_login_check, container, false);

        TextView heading = (TextView) root.findViewById(R.id.tv_title);

        signUpButton = (TextView) root.findViewById(R.id.tv_sign_up_button);

        signInButton = (TextView) root.findViewById(R.id.tv_sign_in_button);

        notNowButton = (TextView) root.findViewById(R.id.tv_not_now_button);

        // Sign up opens the link-account flow. Sign in and "not now" have their own listeners.
        signUpButton.setOnClickListener(new LinkAccountClickListener(this));
        signInButton.setOnClickListener(new LoginButtonListener(this));
        notNowButton.setOnClickListener(new DismissDialogClickListener(this));
        // The dialog may be null, so window styling is skipped then.
        Dialog dialog = this.e0;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Pin the dialog to the bottom of the screen
                window.setGravity(80);
                // A transparent window lets the layout's own background and shape show.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                // Zero vertical offset keeps the dialog flush with the bottom edge.
                params.y = 0;
                window.setAttributes(params);
            }
        }

        Dialog dialog2 = this.e0;
        if (dialog2 != null) {
            // Tapping outside the dialog cancels it.
            dialog2.setCanceledOnTouchOutside(true);
        }

        this.rootView = root;

        return rootView;
    }

    @Override
    public void F(Context context) {
        super.F(context);
    }

    @Override
    public Dialog s0(Bundle savedInstanceState) {
        return super.s0(savedInstanceState);
    }

    public LoginCheckDialogFragment() {

    }
}
