/*
 * Told, by adapter position, which image was tapped; ImageClickHandler calls it.
 */
package app.callback;

public interface ImageClickListener {

    void onImageClick(int position);
}
