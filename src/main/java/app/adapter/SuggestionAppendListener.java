/*
 * Tells the holder's SectionListener to search with the suggestion at the captured position, via
 * onSuggestionSearch. A null listener makes the click do nothing.
 */
package app.adapter;

import android.view.View;

public final class SuggestionAppendListener implements View.OnClickListener {

	public final SuggestionViewHolder holder;
	public final int position;

	public SuggestionAppendListener(final SuggestionViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.listener != null) {
			holder.listener.onSuggestionSearch(position);
		}
	}
}
