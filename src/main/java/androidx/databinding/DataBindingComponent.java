package androidx.databinding;

/**
 * The data binding compiler writes this interface for each app; it is empty here because no layout
 * of this app declares binding adapters.
 */
public interface DataBindingComponent {
}
