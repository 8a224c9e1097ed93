package app.looping;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Looping with more than one item adds one copy page at each end.
 */
public abstract class LoopingPagerAdapter<T>  extends PagerAdapter {

    public List<? extends T> items;
    public SparseArray<View> viewCache = new SparseArray();
    public boolean hasMultipleItems = true;
    public boolean looping;
    public boolean updating;

    public LoopingPagerAdapter(Context context, List<? extends T> itemList, boolean isInfinite) {

        this.looping = isInfinite;
        this.items = itemList;
        this.viewCache = new SparseArray();
        // Computed only here, and a null list counts as empty. Later changes to the list don't
        // update it, even though getCount() and toRealPosition depend on it.
        boolean multiple;
        List currentItems = this.items;
        if ((currentItems != null ? currentItems.size() : 0) > 1) {
            multiple = true;
        } else {
            multiple = false;
        }

        this.hasMultipleItems = multiple;
        // While updating is true, views destroyed by the refresh are not cached for reuse.
        this.updating = true;

        notifyDataSetChanged();
        this.updating = false;
    }

    // maps a looping position to the item index; the first and last pages are extra copies
    public final int toRealPosition(int position) {
        if (looping) {
            if (hasMultipleItems) {
                // With 3 items getCount() is 5. Position 0 maps to 2, position 4 maps to 0, and position
                // 2 maps to 1.
                if (position == 0) {
                    position = getCount() - 1 - 2;
                } else if (position > getCount() - 2) {
                    position = 0;
                } else {
                    --position;
                }
            }
        }

        return position;
    }

    @Override
    public int getCount() {
        int size = 0;
        List<? extends T> currentItems = items;
        if (currentItems != null) {
            size = currentItems.size();
        }
        // Three looping items give 5 pages. One item, or no looping, gives exactly the list size.
        return looping ? hasMultipleItems ? size + 2 : size : size;
    }

    public abstract View createView(int viewType, ViewGroup container, int position);

    public abstract void bindView(View view, int position, int viewType);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        int viewType = 0;
        int realPosition = looping && hasMultipleItems ?  toRealPosition(position) : position;
        // There is a single cache slot under viewType 0. A cached view is removed when taken, so
        // it is never handed out twice.
        if (this.viewCache.get(viewType, null) == null) {
            view =  createView(viewType, container, realPosition);
        } else {
            view = this.viewCache.get(viewType);

            this.viewCache.remove(viewType);
        }

        // Runs for both new and reused views, so every view is rebound to its real position.
        this.bindView(view,  realPosition, viewType);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        int viewType = 0;
        if (this.looping && this.hasMultipleItems) {
            position = this.toRealPosition(position);
        }

        container.removeView((View)object);
        if (!this.updating) {
            this.viewCache.put(viewType, (View) object);
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem() returns the view itself.
        return view == object;
    }
}
