/*
 * Holds a pill header row's text view and the ItemClickListener that PillHeaderClickHandler reads
 * on each tap. The listener starts null, and taps do nothing until binding code sets it.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.ItemClickListener;

public class PillHeaderViewHolder extends RecyclerView.ViewHolder {

    public ItemClickListener listener;

    public final TextView headerValue;

    public PillHeaderViewHolder(View view) {
        super(view);

        headerValue = view.findViewById(R.id.tv_header_value);
        CardView pillView = view.findViewById(R.id.cv_pill_header);

    }
}
