/*
 * Keeps the order row's load-more placeholder in step with the expansion updates of its product
 * list.
 */
package app.adapter;

import android.view.View;

import java.util.Objects;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class OrderExpansionListener implements ExpandableLayout.OnExpansionUpdateListener {

	public final OrderViewHolder holder;

	public OrderExpansionListener(final OrderViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * State 0 shows the placeholder, and states 1 and 2 hide it but keep its space. State 3
	 * removes it from layout, and any other value leaves it unchanged; progress is not used.
	 */
	@Override
	public final void onExpansionUpdate(float progress, int state) {
		Objects.requireNonNull(holder);
		if (state == 0) {
			holder.loadMoreParentLayout.setVisibility(View.VISIBLE);
		}
		if (state == 1) {
			holder.loadMoreParentLayout.setVisibility(View.INVISIBLE);
		}
		if (state == 2) {
			holder.loadMoreParentLayout.setVisibility(View.INVISIBLE);
		}
		if (state == 3) {
			holder.loadMoreParentLayout.setVisibility(View.GONE);
		}
	}
}
