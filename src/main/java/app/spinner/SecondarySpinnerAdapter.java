/*
 * Spinner adapter that shows each SpinnerDataModel's name in an adapter_spinner_item_layout2 row.
 * It matches SpinnerAdapter except that it inflates a different row layout. It reuses that class's
 * ViewHolder, so both row layouts need a tv_title view.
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

public class SecondarySpinnerAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<SpinnerDataModel> items;

    public SecondarySpinnerAdapter(Context context, ArrayList<SpinnerDataModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, and isEnabled below makes every row selectable.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their holder as the view tag, so findViewById runs only when a row
        // is first inflated.
        SpinnerAdapter.ViewHolder holder;
        if (convertView == null) {
            // Passing false for attachToRoot leaves it to the spinner to add the row.
            convertView = inflater.inflate(R.layout.adapter_spinner_item_layout2, parent, false);

            holder = new SpinnerAdapter.ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        }
        else {
            holder = (SpinnerAdapter.ViewHolder) convertView.getTag();
        }

        SpinnerDataModel model = items.get(position);

        holder.titleView.setText(model.name);

        return convertView;
    }

}
