/*
 * Cart row actions keyed by adapter position: raise or lower the quantity, or delete the item. The
 * plus, minus and delete click handlers call these.
 */
package app.callback;

public interface CartItemListener {

    void increaseQuantity(int position);
    void decreaseQuantity(int position);
    void deleteItem(int position);
}
