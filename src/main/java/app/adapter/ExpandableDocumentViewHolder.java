/*
 * Caches the views of one expandable documentation row: the parent layout, the arrow icon, the
 * subtitle and body text, and the ExpandableLayout that shows or hides the body.
 * ExpandRotationListener turns arrowIcon, and ExpandableDocumentClickHandler toggles
 * expandableContent, both through this holder's public fields.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ExpandableDocumentViewHolder extends RecyclerView.ViewHolder {

    public final ExpandableLayout expandableContent;
    public final ImageView arrowIcon;
    public final RelativeLayout parentLayout;
    public final TextView subtitleView, bodyView;

    public ExpandableDocumentViewHolder(View view) {
        super(view);

        parentLayout = view.findViewById(R.id.rel_documentation_parent);

        arrowIcon = view.findViewById(R.id.iv_arrow);

        subtitleView = view.findViewById(R.id.tv_sub_title);
        bodyView = view.findViewById(R.id.tv_body);
        expandableContent = view.findViewById(R.id.el_documentation);
    }
}
