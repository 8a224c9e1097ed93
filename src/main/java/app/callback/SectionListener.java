package app.callback;

/**
 * Told which search suggestion was picked, to search with it or only to fill it in.
 */
public interface SectionListener {

    void onSuggestionSearch(int position);
    void onSuggestionSelect(int position);
}
