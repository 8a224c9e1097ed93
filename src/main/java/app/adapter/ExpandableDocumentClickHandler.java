/*
 * Toggles a document row's expandable body on tap, but only for rows whose model hint is the
 * string Y.
 */
package app.adapter;

import android.view.View;

import app.model.LabelValueModel;

public final class ExpandableDocumentClickHandler implements View.OnClickListener {

    public ExpandableDocumentClickHandler(LabelValueModel model, ExpandableDocumentViewHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    public final LabelValueModel model;
    public final ExpandableDocumentViewHolder holder;

    @Override
    public final void onClick(View v) {

        // The comparison is case-sensitive, so "y" or any other hint leaves the row as it is.
        if (model.hint.equals("Y")) {

            holder.expandableContent.toggle();
        }
    }
}
