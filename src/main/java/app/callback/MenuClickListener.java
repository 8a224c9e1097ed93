/*
 * Menu tap callback by adapter position, fired by MenuClickHandler through
 * ProductViewHolder.categoryListener.
 */
package app.callback;

public interface MenuClickListener {

    void onMenuClick(int position);
}
