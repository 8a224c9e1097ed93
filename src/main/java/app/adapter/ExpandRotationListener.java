/*
 * Turns the document row's arrow as its ExpandableLayout opens or closes.
 */
package app.adapter;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ExpandRotationListener implements ExpandableLayout.OnExpansionUpdateListener {

    public ExpandRotationListener(ExpandableDocumentViewHolder holder) {
        this.holder = holder;
    }

    public final ExpandableDocumentViewHolder holder;

    @Override
    public final void onExpansionUpdate(float fraction, int state) {

        // The fraction runs from 0 when collapsed to 1 when expanded, so the arrow goes from 0 to
        // 90 degrees; halfway, 0.5 gives 45.
        this.holder.arrowIcon.setRotation(fraction * 90.0F);
    }
}
