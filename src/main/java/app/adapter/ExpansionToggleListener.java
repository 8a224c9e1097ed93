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
		ActiveOrderItemViewHolder owner = this.owner;
		OrderItemList item = this.item;
		// Throws NullPointerException when no owner was given. The item is not checked, so a null
		// item fails when parentPosition is read.
		Objects.requireNonNull(owner);
		int position = item.parentPosition;
		String action = "com.dorrarix.jmart2go.expansionToggleEvent";
		Intent intent = new Intent(action);
		// The receiver gets the item's parentPosition under the "position" extra.
		intent.putExtra("position", position);
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(owner.context.getApplicationContext());
		instance.sendBroadcast(intent);
	}
}
