/*
 * Shows a list of LocationModel entries as rows of adapter_location_item, each with one text line
 * and a tap handler. The mode string given at construction decides which field fills the row, and
 * LocationClickListener also reads it and sends it on with the selection. The adapter keeps the
 * list reference it was given, so the row count follows that list.
 */
package app.product.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.base.util.helper.ViewInflater;
import app.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    public final Context context;

    public List<LocationModel> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        LocationModel model = items.get(viewHolder.getAdapterPosition());
        // "D" shows the location text, any other mode the store location
        if(mode.equals("D")) {
            viewHolder.title.setText(model.location);
        } else {
            viewHolder.title.setText(model.storeLoc);
        }
        // A new listener per bind captures this row's model, so a recycled row reports the model
        // it was most recently bound to.
        viewHolder.section.setOnClickListener(new LocationClickListener(this, model));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ViewInflater.inflate(parent, R.layout.adapter_location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the held list, so items must not be null.
        return items.size();
    }

    public LocationAdapter(Context context, ArrayList<LocationModel> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * Compared with "D" on every bind, so it must not be null; it is also forwarded as the "mode"
     * extra when a row is tapped.
     */
    public final String mode;

    /**
     * Holds the title text and the tappable section found once per inflated row, so binding only
     * sets text and a listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public final RelativeLayout section;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_location_text);
            section = itemView.findViewById(R.id.rel_search_location_section);
        }
    }
}
