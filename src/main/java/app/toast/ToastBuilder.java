/*
 * Shows a custom toast. with() stores a context and fresh ToastDetails, and the setters fill it.
 * show() inflates the custom_toast layout, hides its header, puts the text in the body and picks a
 * red or grey background from the error flag. It throws IllegalStateException when the context,
 * details or text is missing.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.jmart2go.R;

/**
 * Every setter needs with() first and throws IllegalStateException otherwise.
 */
public final class ToastBuilder {

    public Context context;
    /**
     * Null until with(). Each with() replaces it, resetting text, gravity, duration and error to
     * their defaults.
     */
    public ToastDetails details;

    public ToastBuilder setError(boolean error) {
        if (details != null) {
            details.error = error;
        }
        else throw new IllegalStateException("Activity must be specified using with() call before show() is called");
        return this;
    }

    public ToastBuilder setText(String text) {
        if (details != null) {
            details.text = text;
        }
        else throw new IllegalStateException("Activity must be specified using with() call before show() is called");
        return this;
    }

    public ToastBuilder setDuration(int duration) {
        if (details != null) {
            // Negatives are rejected so that -1 stays the unset marker; show() turns -1 into
            // Toast.LENGTH_SHORT.
            if (duration < 0 ) throw new IllegalArgumentException("Invalid duration value");
            details.duration = duration;
        }
        else throw new IllegalStateException("Activity must be specified using with() call before show() is called");
        return this;
    }

    public ToastBuilder setGravity(int gravity) {
        if (details != null) {
            // Rejecting negatives keeps -1 meaning no gravity was set, which show() replaces with
            // Gravity.BOTTOM.
            if (gravity < 0) throw new IllegalArgumentException("Invalid gravity value");
            details.gravity = gravity;
        }
        else throw new IllegalStateException("Activity must be specified using with() call before show() is called");
        return this;
    }

    public void show() {
        if (context != null) {
            if (details != null) {
                // Only the body text is checked; a null text throws even when everything else is
                // set.
                if (details.text != null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.custom_toast, null);
                    TextView headerTxt = layout.findViewById(R.id.toast_header);
                    TextView bodyTxt = layout.findViewById(R.id.toast_body);
                    LinearLayout rootView = layout.findViewById(R.id.toast_root_view);
                    // no header is ever set, so it stays hidden
                    headerTxt.setVisibility(View.GONE);
                    headerTxt.setText(null);
                    if (details.text == null) {
                        bodyTxt.setVisibility(View.GONE);
                    }
                    else bodyTxt.setVisibility(View.VISIBLE);
                    bodyTxt.setText(details.text);
                    // set background depending on the error value
                    rootView.setBackground(context.getDrawable(details.error ? R.drawable.toast_bg_red : R.drawable.toast_bg_grey));

                    // The toast is built on the application context, while the layout and
                    // background come from the given context.
                    Toast toast = new Toast(context.getApplicationContext());
        // if no gravity passed used default bottom
                    toast.setGravity(details.gravity < 0 ? Gravity.BOTTOM : details.gravity, 0, 60);

            toast.setDuration(details.duration >= 0 ? details.duration : Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } else throw new IllegalStateException("Any of title or body must be initialized before show() is called");
    } else throw new IllegalStateException("Toast details must be filled before show() is called");
    } else throw new IllegalStateException("Activity must be specified using with() call before show() is called");

    }

    /**
     * Starts a new toast and must come before every setter and show(); calling it again drops
     * earlier settings.
     */
    public ToastBuilder with(Context context) {
        this.context = context;
        this.details = new ToastDetails();
        return this;
    }

}
