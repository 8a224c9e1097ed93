package app.callback;

/**
 * Related-product row callbacks for the wishlist, selection and add to cart, keyed by position.
 */
public interface ShortcutListener {

    void onWishlistToggle(int position, String wishlist);
    void onSelect(int position);
    void onAddToCart(int position);
}
