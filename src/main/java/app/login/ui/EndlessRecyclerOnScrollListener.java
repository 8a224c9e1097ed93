/*
 * Scroll listener that asks a subclass for the next page once the last visible item comes within
 * visibleThreshold positions of the end of the list. Each onScrolled call finds the last visible
 * position from the layout manager it was given. It then updates loading, previousTotal and
 * currentPage. A grown item count ends the wait for a page, a shrunk count resets paging, and a
 * position near the end calls onLoadMore and starts waiting again. Because loading starts true, no
 * page is requested until the item count first rises above zero.
 */
package app.login.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage = 0;
    public final RecyclerView.LayoutManager layoutManager;
    public boolean loading = true;
    public int previousTotal = 0;
    /**
     * The threshold is counted in items, not rows, so the grid constructor scales it.
     */
    public int visibleThreshold = 15;

    /**
     * The first request passes page 1, and totalItemCount is the item count at the moment of the
     * request.
     */
    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView recyclerView);

    public EndlessRecyclerOnScrollListener(GridLayoutManager gridLayoutManager) {
        this.layoutManager = gridLayoutManager;
        // The default of 15 is multiplied by the manager's span count.
        this.visibleThreshold = gridLayoutManager.getSpanCount() * this.visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItem;
        int totalItemCount = this.layoutManager.getItemCount();
        RecyclerView.LayoutManager manager = this.layoutManager;
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mgr = (StaggeredGridLayoutManager) manager;
            int spanCount = mgr.getSpanCount();
            // A staggered grid reports one last position per span, and the loop keeps the largest.
            int[] lastVisibleItemPositions = mgr.findLastVisibleItemPositions(null);
            lastVisibleItem = 0;
            for (int i = 0; i < spanCount; i++) {
                if (i == 0) {
                    lastVisibleItem = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > lastVisibleItem) {
                    lastVisibleItem = lastVisibleItemPositions[i];
                }
            }
        } else {
            RecyclerView.LayoutManager otherManager = this.layoutManager;
            if (otherManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) otherManager).findLastVisibleItemPosition();
            } else if (otherManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) otherManager).findLastVisibleItemPosition();
            } else {
                // Any other manager gives 0, which triggers a load only while the total is below
                // the threshold.
                lastVisibleItem = 0;
            }
        }
        // A smaller count means the data was replaced or cleared. Paging restarts from page 0, and
        // an empty list waits for its first items to arrive.
        if (totalItemCount < this.previousTotal) {
            this.currentPage = 0;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Any growth past previousTotal is taken to mean the requested page has arrived.
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Example: threshold 15, 40 items, last visible 26: 26 + 15 = 41 > 40, so the next page
        // is requested and further requests wait for the count to grow.
        if (!this.loading && lastVisibleItem + this.visibleThreshold > totalItemCount) {
            int nextPage = this.currentPage + 1;
            this.currentPage = nextPage;
            onLoadMore(nextPage, totalItemCount, view);
            this.loading = true;
        }
    }
}
