/*
 * Holds the single header text view of a header row. It is looked up once when the holder is
 * built, so the adapter can reuse it on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

public class HeaderValueViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerValue;

    public HeaderValueViewHolder(View view) {
        super(view);

        headerValue = view.findViewById(R.id.tv_header_value);

    }
}
