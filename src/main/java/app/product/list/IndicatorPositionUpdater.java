package app.product.list;

import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.utility.loopingviewpager.indicator.CustomShapePagerIndicator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Moves the selected indicator between the unselected dots while the pager scrolls.
 */
public final class IndicatorPositionUpdater  extends Lambda<Unit> implements Function2<Integer,
Float, Unit> {
    /**
     * Called with the page index and scroll offset. An offset of 0 means the pager has settled on
     * that page.
     */
    @Override
    public Unit invoke(Integer o, Float o1) {
        int position = ((Number) o).intValue();
        float offset = ((Number) o1).floatValue();

        // The indicator is looked up on every call, so view must contain R.id.indicator.
        final CustomShapePagerIndicator indicator = view.findViewById(R.id.indicator);


        // At rest the selected dot snaps onto the dot for position.
        if (offset == 0.0F) {

            View indicatorView = indicator.llUnselectedIndicators.getChildAt(position);
            if (indicatorView != null) {
                float xvalue1 = indicatorView.getX();
                if(indicator.selectedIndicator != null)
                    indicator.selectedIndicator.setX(xvalue1);
            }

        } else {

            View indicatorView1 = indicator.llUnselectedIndicators.getChildAt(position);
            View indicatorView2 = indicator.llUnselectedIndicators.getChildAt(position + 1);

            // When position has no dot, the selected dot moves from 0 toward dot 1 by offset. For
            // example, dot 1 at x=40 and offset 0.5 give x=20.
            if (indicatorView1 == null) {

                View view = indicator.llUnselectedIndicators.getChildAt(1);
                float xValue2 = 0.0F;
                if (view != null) {
                    xValue2 = view.getX();
                }

                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    selectedIndicator.setX(xValue2 * offset);
                }
            } else if (indicatorView2 != null) {
                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    float xvalue1 = indicatorView1.getX() + (indicatorView2.getX() - indicatorView1.getX()) * offset;
                    selectedIndicator.setX(xvalue1);
                }
            } else {
                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    float xValue2 = (1 - offset) * indicatorView1.getX();
                    selectedIndicator.setX(xValue2);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public IndicatorPositionUpdater(View view) {
        // Arity 2 matches Function2.
        super (2);
        this.view = view;
    }

    public final View view;
}
