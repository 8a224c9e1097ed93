/*
 * Spinner adapter that maps a list of SpinnerDataModel to rows from adapter_spinner_item_layout,
 * each showing only the name. It keeps a reference to the caller's list, so count and rows are
 * read from that list on every call.
 */
package app.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<SpinnerDataModel> items;

    public SpinnerAdapter(Context context, ArrayList<SpinnerDataModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_spinner_item_layout, parent, false);

            // The holder caches the title view and is stored as the row's tag. Later calls with a
            // recycled convertView read it back instead of searching the view tree again.
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        SpinnerDataModel model = items.get(position);

        holder.titleView.setText(model.name);

        return convertView;
    }

    /**
     * Static and public so SecondarySpinnerAdapter can share it; it keeps only the title TextView.
     */
    public static class ViewHolder {
        public TextView titleView;
    }
}
