package com.dorrarix.jmart2go.utility.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.looping.LoopingPageListener;
import app.looping.LoopingPagerAdapter;
import app.looping.LoopingScroller;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A ViewPager that loops through a LoopingPagerAdapter and turns the page every interval ms while
 * isAutoScroll is set. LoopingPageListener does the edge jumps and reposts the auto-scroll.
 */
public class LoopingViewPager extends ViewPager {

    public boolean isInfinite = true;
    public boolean isAutoScroll = true;
    public long interval = 5000;
    public int currentPagePosition = 0;
    public int previousScrollState = SCROLL_STATE_IDLE;
    public Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || !isAutoScroll || adapter.getCount() < 2) {
                return;
            }
            // Without looping the last page wraps to the first.
            if (!isInfinite && adapter.getCount() - 1 == currentPagePosition) {
                currentPagePosition = 0;
            } else {
                currentPagePosition++;
            }
            setCurrentItem(currentPagePosition, true);
        }
    };
    private Function2<Integer, Float, Unit> onIndicatorProgress;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new LoopingPageListener(this));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Page 0 is the copy of the last item, so a looping pager starts on page 1. The page
        // change starts the auto-scroll.
        if (isInfinite) {
            setCurrentItem(1, false);
        }
    }

    public Function2<Integer, Float, Unit> getOnIndicatorProgress() {
        return onIndicatorProgress;
    }

    public void setOnIndicatorProgress(Function2<Integer, Float, Unit> onIndicatorProgress) {
        this.onIndicatorProgress = onIndicatorProgress;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Multiplies the duration of every page scroll by factor.
     */
    public void setScrollDurationFactor(double factor) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            LoopingScroller scroller = new LoopingScroller(getContext(), null);
            scroller.durationScale = factor;
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of real items, without the looping copies.
     */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).items.size();
        }
        return adapter == null ? 0 : adapter.getCount();
    }
}
