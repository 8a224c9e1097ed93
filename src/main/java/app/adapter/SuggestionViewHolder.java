/*
 * Holds one search-suggestion row, with its text, an append icon and the section layout found by
 * id once. SuggestionClickListener and SuggestionAppendListener read listener at click time. It
 * can therefore be assigned after construction, and while it is null both clicks do nothing.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.SectionListener;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {

    public final ImageView appendIcon;
    public final RelativeLayout sectionLayout;
    public final TextView suggestedText;

    public SectionListener listener;

    public SuggestionViewHolder(View itemView) {
        super(itemView);

        suggestedText = itemView.findViewById(R.id.tv_suggested_text);
        appendIcon = itemView.findViewById(R.id.iv_search_append);
        sectionLayout = itemView.findViewById(R.id.rel_search_suggestion_section);
    }
}
