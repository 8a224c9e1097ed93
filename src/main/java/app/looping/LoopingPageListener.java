package app.looping;

import com.dorrarix.jmart2go.utility.loopingviewpager.LoopingViewPager;

import d0.h;
import d0.k.b.p;

public final class LoopingPageListener implements x.a0.a.b.i {

    public final LoopingViewPager pager;

    @Override
    public void c(int position) {
        // The pending auto-scroll run is removed before reposting. Each page change restarts the
        // full interval, and no second run piles up.
        this.pager.currentPagePosition = position;
        if (pager.isAutoScroll) {
            pager.autoScrollHandler.removeCallbacks(pager.autoScrollRunnable);
            pager.autoScrollHandler.postDelayed(pager.autoScrollRunnable, pager.interval);
        }

    }

    @Override
    public void b(int state) {
        int lastState = pager.previousScrollState;
        pager.previousScrollState = state;
        // Edge jumps happen only when state is 0 and there are at least 2 pages.
        if (state == 0) {
            Integer total;
            int realPosition;
            int lastPosition;
            if (pager.isInfinite) {
                if (pager.getAdapter() == null) {
                    return;
                }

                x.a0.a.a adapter = this.pager.getAdapter();
                if (adapter != null) {
                    total = adapter.b();
                } else {
                    total = null;
                }

                if ((total != null ? total : 0) < 2) {
                    return;
                }

                // jump from an edge copy to the matching real page
                lastPosition = pager.getCurrentItem();
                if (lastPosition == 0) {
                    // With total 5, page 0 goes to 3 and page 4 goes to 1.
                    realPosition = (total != null ? total : 0) - 2;
                    pager.A(realPosition, false);
                } else if (lastPosition == (total != null ? total : 0) - 1) {
                    realPosition = 1;
                    pager.A(realPosition, false);
                }
            }

        }
    }

    @Override
    public void a(int first, float second, int third) {
        if (pager.getOnIndicatorProgress() == null) {
            return;
        }

        p<Integer, Float, h> onIndicatorProgress = pager.getOnIndicatorProgress();
        if (onIndicatorProgress != null) {
            // Uses the same mapping as toRealPosition. With total 5, first 0 reports 2, 4 reports
            // 0, and 2 reports 1.
            if (pager.isInfinite && pager.getAdapter() != null) {
                x.a0.a.a adapter = pager.getAdapter();
                int total = adapter.b();
                if (first == 0) {
                    first = total - 1 - 2;
                } else if (first > total - 2) {
                    first = 0;
                } else {
                    --first;
                }
            }

            onIndicatorProgress.a(first, second);
        }
    }

    public LoopingPageListener(LoopingViewPager pager) {
        this.pager = pager;
    }

}
