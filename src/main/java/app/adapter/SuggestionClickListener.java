/*
 * Reports a tap on a suggestion as onSuggestionSelect with the position captured at construction.
 * It is ignored while the holder has no SectionListener.
 */
package app.adapter;

import android.view.View;

public final class SuggestionClickListener implements View.OnClickListener {

	public final SuggestionViewHolder holder;
	public final int position;

	public SuggestionClickListener(final SuggestionViewHolder holder, final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (holder.listener != null) {
			holder.listener.onSuggestionSelect(position);
		}
	}
}
