/*
 * On click, broadcasts an app-local event whose "position" extra is the item's parentPosition, so
 * a receiver registered for that action learns which parent row was tapped. The manager is fetched
 * with the application context rather than the view's own context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

import app.model.order.OrderItemList;

public final class ExpansionToggleListener implements View.OnClickListener {

	public final ActiveOrderItemViewHolder owner;
	public final OrderItemList item;

	public ExpansionToggleListener(final ActiveOrderItemViewHolder owner, final OrderItemList item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		// Throws NullPointerException when the owner is null, before any broadcast is sent.
		Objects.requireNonNull(owner);
		int position = item.parentPosition;
		Intent intent = new Intent("com.dorrarix.jmart2go.expansionToggleEvent");
		intent.putExtra("position", position);
		LocalBroadcastManager.getInstance(owner.context.getApplicationContext()).sendBroadcast(intent);
	}
}
