/*
 * Shows a titled dialog with an optional remote icon and two text buttons, configured from a
 * parcelable model passed in the arguments under the key "model". onCreate reads the model,
 * onCreateDialog takes the host activity as the callback, and onCreateView binds the model to the
 * layout and wires the buttons. The model must therefore be set before the view is built. Button
 * clicks go to CancelClickListener and ConfirmClickListener, and each receives this fragment.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.payment.parcel.CustomDialogFragmentParcelable;
import com.dorrarix.jmart2go.R;

public class CustomDialogFragment extends DialogFragment
{
    public TextView titleView;
    public ImageView iconView;
    public TextView positiveButtonView;
    public TextView negativeButtonView;
    public DialogCallback listener;
    public CustomDialogFragmentParcelable model;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState){super.onCreate(savedInstanceState);
// Sets the no-title style and the app's dialog theme in onCreate so they apply before the dialog
// is created.
setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
Bundle arguments=getArguments();
// onCreateView reads model directly, so the fragment must be created with a "model" argument.
if(arguments!=null) model=arguments.getParcelable("model");
}


    /**
     * Implemented by the host activity; each button callback receives a string of data.
     */
    public interface DialogCallback{void onPositiveClick(String data);
        void onNegativeClick(String data);}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v=inflater.inflate(R.layout.fragment_custom_dialog,container,false);
        rootView=v;
        titleView=v.findViewById(R.id.tv_title);
        negativeButtonView=v.findViewById(R.id.tv_negative_button);
        positiveButtonView=v.findViewById(R.id.tv_positive_button);
        iconView=v.findViewById(R.id.iv_icon);
        titleView.setText(model.title);positiveButtonView.setText(model.positiveButton);negativeButtonView.setText(model.negativeButton);
        // With an empty icon path, the icon view keeps its layout visibility. Otherwise Picasso
        // loads the image, caches it under the path as its stable key and shows it without a fade.
        if(!model.getIconPath().isEmpty()) {RequestCreator request=Picasso.get().load(model.getIconPath());
            request.stableKey(model.getIconPath());request.noFade();request.into(iconView, null);
            iconView.setVisibility(View.VISIBLE);
        }
        negativeButtonView.setOnClickListener(new CancelClickListener(this));
        positiveButtonView.setOnClickListener(new ConfirmClickListener(this));
        Dialog dialog=getDialog();
        // Outside taps close the dialog only when isCancelable is exactly "Y"; any other value,
        // such as "N" or "y", keeps it open.
        if(dialog!=null) {dialog.setCanceledOnTouchOutside(model.isCancelable.equals("Y"));}
        return this.rootView;
    }


    @Override
    public void onAttach(Context context){super.onAttach(context);}


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The host activity must implement DialogCallback, or this cast throws
        // ClassCastException.
        listener=(DialogCallback)getActivity();
        return super.onCreateDialog(savedInstanceState);
    }


}
