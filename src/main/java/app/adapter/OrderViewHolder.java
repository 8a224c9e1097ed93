/*
 * Holds the views of one order row: summary texts, a load-more placeholder, and an expandable
 * product list containing its own nested RecyclerView. ExpandClickListener and
 * CollapseClickListener toggle productListLayout. OrderExpansionListener sets the placeholder's
 * visibility as that list opens or closes.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import app.ui.adapter.MultiViewTypeAdapter;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout orderParentLayout, loadMoreParentLayout;
    public final ExpandableLayout productListLayout;

    public final TextView orderNumberText, dateTimeText, statusText, grandTotalText, firstItemText, loadMoreCountText,
                        deliveryDateText;

    public final RelativeLayout productListParent;
    public final RecyclerView moreItemsRecycler;

    /**
     * Starts null until assigned; its elements are typed as plain Object.
     */
    public ArrayList<Object> items;


    /**
     * Starts null; nothing in this class attaches it to moreItemsRecycler.
     */
    public MultiViewTypeAdapter adapter;
    /**
     * Each holder creates its own pool at construction. Recycled nested views are therefore shared
     * only if this same pool is handed to more than one RecyclerView.
     */
    public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public OrderViewHolder(View itemView) {
        super(itemView);
        orderParentLayout = itemView.findViewById(R.id.rel_active_order_parent);
        orderNumberText = itemView.findViewById(R.id.tv_order_number_value);
        dateTimeText = itemView.findViewById(R.id.tv_date_time_value);
        grandTotalText = itemView.findViewById(R.id.tv_grand_total_value);
        statusText = itemView.findViewById(R.id.tv_status_value);
        loadMoreParentLayout = itemView.findViewById(R.id.rel_load_more_placeholder_parent);
        firstItemText = itemView.findViewById(R.id.tv_first_item_value);
        loadMoreCountText = itemView.findViewById(R.id.tv_load_more_count_value);
        productListLayout = itemView.findViewById(R.id.el_product_list);
        moreItemsRecycler = itemView.findViewById(R.id.rv_more_product_items);
        deliveryDateText = itemView.findViewById(R.id.tv_delivery_date);
        productListParent = itemView.findViewById(R.id.rel_product_list_parent);
    }
}
