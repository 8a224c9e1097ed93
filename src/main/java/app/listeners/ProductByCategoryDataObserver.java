/*
 * Observer that hands every adapter change notification to the category screen so it can refresh
 * its empty-state view.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.ProductByCategoryActivity;

public final class ProductByCategoryDataObserver extends RecyclerView.AdapterDataObserver {
    public final ProductByCategoryActivity activity;

    public ProductByCategoryDataObserver(ProductByCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // This runs on each full onChanged notification. Item-range notifications are not
        // overridden here, so they do not reach it.
        this.activity.updateEmptyState();
    }
}
