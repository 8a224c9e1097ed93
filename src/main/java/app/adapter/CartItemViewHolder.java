/*
 * Holds the widgets of one cart row, each looked up once by id when the row is built so binding
 * code can reuse them. Click listeners in this package read the two callback fields at click time.
 * CartItemClickListener sends image taps to checkListener, and QuantityPlusListener and
 * QuantityMinusListener send quantity changes to cartListener.
 */
package app.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.CartItemListener;
import app.callback.ImageClickListener;

public class CartItemViewHolder extends RecyclerView.ViewHolder {

    public CartItemViewHolder sibling;

    public final ImageView checkboxIcon, minusIcon;
    public final EditText quantityEdit;
    public final TextView titleOneText, titleTwoText, priceText;

    /**
     * Starts null; CartItemClickListener checks it before calling, so an image tap with no
     * listener set is ignored.
     */
    public ImageClickListener checkListener;
    /**
     * QuantityPlusListener and QuantityMinusListener skip their call when this is null.
     */
    public CartItemListener cartListener;

    public final View checkBoxView, minusView, plusView;

    public CartItemViewHolder(View itemView) {
        super(itemView);
        checkboxIcon = itemView.findViewById(R.id.iv_checkbox_icon);
        titleOneText = itemView.findViewById(R.id.tv_title_one);
        titleTwoText = itemView.findViewById(R.id.tv_title_two);
        priceText = itemView.findViewById(R.id.tv_price);
        minusIcon = itemView.findViewById(R.id.iv_minus);
        quantityEdit = itemView.findViewById(R.id.et_item_quantity_value);
        ImageView plusIcon = itemView.findViewById(R.id.iv_plus);

        RelativeLayout productItemLayout = itemView.findViewById(R.id.rel_product_item);
        RelativeLayout quantityHandlerLayout = itemView.findViewById(R.id.rel_quantity_handler);

        minusView = itemView.findViewById(R.id.viewMinus);
        plusView = itemView.findViewById(R.id.viewPlus);
        checkBoxView = itemView.findViewById(R.id.viewCheckBox);
    }
}
