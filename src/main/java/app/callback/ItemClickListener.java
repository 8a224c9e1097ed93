/*
 * Single tap callback by adapter position, used by the category, pill, menu category and item
 * click handlers.
 */
package app.callback;

public interface ItemClickListener {

    void onItemClick(int position);
}
