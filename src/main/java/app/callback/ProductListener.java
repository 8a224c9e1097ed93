package app.callback;

/**
 * Product row callbacks, each keyed by the row's adapter position, and the measured size of a card.
 */
public interface ProductListener {

    void onSelect(int position);
    void onAddToCart(int position);
    void onIncreaseQuantity(int position);
    void onDecreaseQuantity(int position);
    void onWishlistToggle(int position, String wishlist);
    void onLayoutChanged(int width, int height, int type);
}
