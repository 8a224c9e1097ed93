package app.callback;

/**
 * Product row callbacks, each keyed by the row's adapter position.
 */
public interface ProductListener {

    void onSelect(int position);
    void onWishlist(int position);
    void onDetails(int position);
    void onAdd(int position);
    void onNoteChanged(int position, String note);
    void onLayoutChanged(int position, int widthNew, int widthOld);
}
