/*
 * Marker interface with no methods; ProductViewHolder holds a field of this type.
 */
package app.callback;

public interface Selectable {
}
