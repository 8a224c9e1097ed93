/*
 * Holds one category pill row and binds it from a CategorySelectionMenuModel. It sets the name and
 * installs a CategoryClickHandler that reports the position back through the context, cast to
 * ItemClickListener. The pill gets a green tint with white text when the model is selected, and a
 * white tint with form-text color otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import java.util.ArrayList;

import app.callback.ItemClickListener;
import app.model.CategorySelectionMenuModel;

public class CategorySelectionViewHolder extends RecyclerView.ViewHolder {

    public final CardView pillView;
    public final TextView headerValue;

    public ItemClickListener listener;

    public CategorySelectionViewHolder(View view) {

        super(view);

        headerValue = view.findViewById(R.id.tv_header_value);
        pillView = view.findViewById(R.id.cv_pill_header);

    }


    /**
     * Binds the element at position. The text and click handler go on the passed viewHolder, while
     * the tinting uses this holder's own views, so the two agree only when viewHolder is this
     * holder. A null element leaves the row untouched, and any other type throws
     * IllegalStateException.
     */
    public void bindCategory(final CategorySelectionViewHolder viewHolder, int position, Context mContext, ArrayList<Object> mDataSet) {

        // The context must implement ItemClickListener or this cast throws ClassCastException. It
        // runs before the element is read, so even a null element leaves the listener set.
        this.listener = (ItemClickListener) mContext;
        final Object item = mDataSet.get(position);

        if (item != null) {
            if (item instanceof CategorySelectionMenuModel) {

                final CategorySelectionMenuModel categoryModel = (CategorySelectionMenuModel)item;
                viewHolder.headerValue.setText(categoryModel.categoryName);

                // The handler fixes position at bind time and points at this holder, whose
                // listener was just set.
                viewHolder.headerValue.setOnClickListener(new CategoryClickHandler(this, position));

                if (categoryModel.isSelected) {
                    pillView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.accent_green));
                    headerValue.setTextColor(ContextCompat.getColor(mContext, R.color.white_one));
                } else {
                    pillView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.white_one));
                    headerValue.setTextColor(ContextCompat.getColor(mContext, R.color.form_field_text));
                }
            } else {
                throw new IllegalStateException("List element cannot be cast into CategorySelectionMenuModel class");
            }
        }
    }
}
