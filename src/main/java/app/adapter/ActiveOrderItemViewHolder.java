/*
 * Caches the views of one active-order item row so a RecyclerView adapter can fill the name,
 * second name, quantity and price without repeating findViewById lookups. Each view is looked up
 * once, when the holder is built, from ids in the row layout.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

public class ActiveOrderItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView itemName;
    public final TextView itemName2;
    public final TextView itemQty;
    public final TextView itemPrice;
    public final RelativeLayout itemParent;

    /**
     * Left null by the constructor, so whatever binds the row must set it before using it.
     */
    public Context context;

    public ActiveOrderItemViewHolder(View view) {
        super(view);

        itemName = view.findViewById(R.id.tv_item_name);
        itemName2 = view.findViewById(R.id.tv_item_name_2);
        itemQty = view.findViewById(R.id.tv_item_qty);
        itemPrice = view.findViewById(R.id.tv_item_price);
        itemParent = view.findViewById(R.id.rel_active_order_item_parent);

    }
}
