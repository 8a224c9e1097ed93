/*
 * Drives a LoopingViewPager through its page events by writing the pager's own public fields. Each
 * selection stores the position and, with auto-scroll on, restarts the delay before the next
 * automatic page. When an infinite pager settles on the extra copy at either end, it jumps without
 * animation to the matching real page. Scroll progress reaches the indicator callback as an item
 * index rather than an adapter position.
 */
package app.looping;

import com.dorrarix.jmart2go.utility.loopingviewpager.LoopingViewPager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoopingPageListener implements ViewPager.OnPageChangeListener {

    public final LoopingViewPager pager;

    @Override
    public void onPageSelected(int position) {
        this.pager.currentPagePosition = position;
        if (pager.isAutoScroll) {
            // Removing the pending runnable first keeps only one queued, so a manual swipe
            // restarts the full interval instead of adding a second timer.
            pager.autoScrollHandler.removeCallbacks(pager.autoScrollRunnable);
            pager.autoScrollHandler.postDelayed(pager.autoScrollRunnable, pager.interval);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int lastState = pager.previousScrollState;
        pager.previousScrollState = state;
        // Edge jumps happen only when the pager is idle and there are at least 2 pages.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Integer total;
            int realPosition;
            int lastPosition;
            if (pager.isInfinite) {
                if (pager.getAdapter() == null) {
                    return;
                }

                PagerAdapter adapter = this.pager.getAdapter();
                if (adapter != null) {
                    total = adapter.getCount();
                } else {
                    total = null;
                }

                if ((total != null ? total : 0) < 2) {
                    return;
                }

                // jump from an edge copy to the matching real page
                lastPosition = pager.getCurrentItem();
                // With 3 items the total is 5. Settling on copy 0 jumps to 3, the last real item,
                // and settling on 4 jumps to 1, the first; animation is off so the switch is not
                // seen.
                if (lastPosition == 0) {
                    realPosition = (total != null ? total : 0) - 2;
                    pager.setCurrentItem(realPosition, false);
                } else if (lastPosition == (total != null ? total : 0) - 1) {
                    realPosition = 1;
                    pager.setCurrentItem(realPosition, false);
                }
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no callback there is nothing to report, so the mapping below is skipped.
        if (pager.getOnIndicatorProgress() == null) {
            return;
        }

        Function2<Integer, Float, Unit> onIndicatorProgress = pager.getOnIndicatorProgress();
        if (onIndicatorProgress != null) {
            // Uses the same mapping as toRealPosition. With total 5, position 0 reports 2, 4 reports
            // 0, and 2 reports 1.
            if (pager.isInfinite && pager.getAdapter() != null) {
                PagerAdapter adapter = pager.getAdapter();
                int total = adapter.getCount();
                if (position == 0) {
                    position = total - 1 - 2;
                } else if (position > total - 2) {
                    position = 0;
                } else {
                    --position;
                }
            }

            // Without infinite mode or an adapter the raw position is passed; positionOffset is
            // always passed unchanged.
            onIndicatorProgress.invoke(position, positionOffset);
        }
    }

    public LoopingPageListener(LoopingViewPager pager) {
        this.pager = pager;
    }

}
