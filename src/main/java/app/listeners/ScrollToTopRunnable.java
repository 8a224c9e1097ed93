/*
 * Runnable that scrolls the home screen's product list straight back to its first item.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.HomeActivity;

public final class ScrollToTopRunnable implements Runnable {

    public final HomeActivity activity;

    public ScrollToTopRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = activity.productRecycler;
        // This jumps to position 0 without animation. Posting it as a runnable lets it run after
        // pending layout work.
        recyclerView.scrollToPosition(0);
    }
}
