/*
 * Caches a menu category cell's circular icon, title and container layout, and carries the
 * ItemClickListener that MenuCategoryClickHandler reads on each tap. The constructor leaves the
 * listener null, so taps are ignored until binding code assigns it.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.ItemClickListener;
import de.hdodenhof.circleimageview.CircleImageView;

public class MenuCategoryViewHolder extends RecyclerView.ViewHolder {

    public ItemClickListener listener;

    public final CircleImageView icon;
    public final TextView title;
    public final LinearLayout container;

    public MenuCategoryViewHolder(View view) {
        super(view);

        title = view.findViewById(R.id.tv_title);
        icon = view.findViewById(R.id.iv_icon);
        container = view.findViewById(R.id.lin_menu_category_parent);
    }
}
