/*
 * Caches every view of a product or cart row and carries the callbacks the click handlers read:
 * itemListener for quantity and delete taps, categoryListener for menu taps. The three progress
 * setters switch a control between its icon and a spinner. They act on parentHolder, not on this
 * holder, and do nothing while parentHolder is null. DecreaseClickHandler and IncreaseClickHandler
 * call them with INVISIBLE before notifying the listener. Calling them again with VISIBLE brings
 * the icon back and stops the spinner.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.CartItemListener;
import app.callback.MenuClickListener;
import app.callback.Selectable;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image, plusIcon, minusIcon, deleteIcon, nextDayDeliveryIcon;
    public final View minusView, plusView, deleteView;
    public final EditText quantityEdit;
    public final TextView title, titleTwo, priceQtyValue, totalPriceValue;
    public final ProgressBar deleteProgress, plusProgress, minusProgress;

    /**
     * Target of all three progress setters. The constructor leaves it null, which makes every
     * setter a no-op until it is assigned; it may be this holder itself.
     */
    public ProductViewHolder parentHolder;
    public CartItemListener itemListener;
    public MenuClickListener categoryListener;
    public Selectable selectable;
    /**
     * Not set here; ProductImageCallback reads it when an image load fails, so it must be assigned
     * before loading.
     */
    public Context context;

    public ProductViewHolder(View view) {
        super(view);

        image = view.findViewById(R.id.iv_image);
        title = view.findViewById(R.id.tv_title_one);
        titleTwo = view.findViewById(R.id.tv_title_two);

        TextView quantityLabel = view.findViewById(R.id.tv_quantity_label);
        priceQtyValue = view.findViewById(R.id.tv_price_qty_value);
        totalPriceValue = view.findViewById(R.id.tv_total_price_value);

        minusIcon = view.findViewById(R.id.iv_minus);
        plusIcon = view.findViewById(R.id.iv_plus);
        deleteIcon = view.findViewById(R.id.iv_delete);

        quantityEdit = view.findViewById(R.id.et_item_quantity_value);

        minusProgress = view.findViewById(R.id.pb_minus);
        plusProgress = view.findViewById(R.id.pb_plus);
        deleteProgress = view.findViewById(R.id.pb_delete);

        nextDayDeliveryIcon = view.findViewById(R.id.iv_next_day_delivery);

        // Shown and hidden together with their matching icons by the progress setters.
        minusView = view.findViewById(R.id.viewMinus);
        plusView = view.findViewById(R.id.viewPlus);
        deleteView = view.findViewById(R.id.viewDelete);
    }

    /**
     * Sets the delete icon and its companion view to the given visibility and runs the spinner in
     * the opposite state. VISIBLE hides and stops the spinner; any other value shows it spinning.
     */
    public final void setDeleteProgress(int visibility) {

        if (parentHolder != null) {

            parentHolder.deleteIcon.setVisibility(visibility);
            parentHolder.deleteView.setVisibility(visibility);

            // Only an exact VISIBLE counts as restored; GONE, like INVISIBLE, turns the spinner
            // on.
            if(visibility == View.VISIBLE)
            {
                parentHolder.deleteProgress.setVisibility(View.INVISIBLE);
                // Indeterminate mode is switched off while hidden so the bar is not left
                // animating.
                parentHolder.deleteProgress.setIndeterminate(false);
            }
            else
            {
                parentHolder.deleteProgress.setVisibility(View.VISIBLE);
                parentHolder.deleteProgress.setIndeterminate(true);
            }
        }
    }

    /**
     * Same pairing as setDeleteProgress, for the minus control; DecreaseClickHandler calls it with
     * INVISIBLE before asking for a lower quantity.
     */
    public final void setMinusProgress(int visibility) {

        if (parentHolder != null) {

            parentHolder.minusIcon.setVisibility(visibility);
            parentHolder.minusView.setVisibility(visibility);

            if(visibility == View.VISIBLE)
            {
                parentHolder.minusProgress.setVisibility(View.INVISIBLE);
                parentHolder.minusProgress.setIndeterminate(false);
            }
            else
            {
                parentHolder.minusProgress.setVisibility(View.VISIBLE);
                parentHolder.minusProgress.setIndeterminate(true);
            }
        }
    }

    /**
     * Same pairing for the plus control; IncreaseClickHandler calls it with INVISIBLE before
     * asking for a higher quantity.
     */
    public final void setPlusProgress(int visibility) {

        if (parentHolder != null) {

            parentHolder.plusIcon.setVisibility(visibility);
            parentHolder.plusView.setVisibility(visibility);

            if(visibility == View.VISIBLE)
            {
                parentHolder.plusProgress.setVisibility(View.INVISIBLE);
                parentHolder.plusProgress.setIndeterminate(false);
            }
            else
            {
                parentHolder.plusProgress.setVisibility(View.VISIBLE);
                parentHolder.plusProgress.setIndeterminate(true);
            }
        }
    }


}
