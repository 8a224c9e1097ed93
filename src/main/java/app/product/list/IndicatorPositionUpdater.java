/*
 * Places the selected indicator view of a CustomShapePagerIndicator over its row of unselected
 * dots, given the pager's page index and scroll fraction. At rest it snaps onto the dot for that
 * page. While scrolling it interpolates its x toward the next dot, with separate paths for when
 * the page has no dot or no following dot. The indicator is looked up again from the stored view
 * on every call.
 */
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
    @Override
    public Unit invoke(Integer page, Float pageOffset) {
        int position = page.intValue();
        float offset = pageOffset.floatValue();

        final CustomShapePagerIndicator indicator = view.findViewById(R.id.indicator);


        // Offset 0 means the pager has settled, so the selected view lands exactly on the current
        // dot; a page with no dot leaves it where it was.
        if (offset == 0.0F) {

            View dot = indicator.llUnselectedIndicators.getChildAt(position);
            if (dot != null) {
                float dotX = dot.getX();
                if(indicator.selectedIndicator != null)
                    indicator.selectedIndicator.setX(dotX);
            }

        } else {

            View currentDot = indicator.llUnselectedIndicators.getChildAt(position);
            View nextDot = indicator.llUnselectedIndicators.getChildAt(position + 1);

            // With no dot at this index, the view moves from x 0 toward the second dot, e.g.
            // second dot at 30 px and offset 0.5 gives 15; without a second dot it stays at 0.
            if (currentDot == null) {

                View secondDot = indicator.llUnselectedIndicators.getChildAt(1);
                float secondDotX = 0.0F;
                if (secondDot != null) {
                    secondDotX = secondDot.getX();
                }

                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    selectedIndicator.setX(secondDotX * offset);
                }
            } else if (nextDot != null) {
                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    // Linear interpolation between the two dots, e.g. dots at 0 and 20 px with
                    // offset 0.25 gives 5.
                    float targetX = currentDot.getX() + (nextDot.getX() - currentDot.getX()) * offset;
                    selectedIndicator.setX(targetX);
                }
            } else {
                View selectedIndicator = indicator.selectedIndicator;
                if (selectedIndicator != null) {
                    // On the last dot it slides back toward x 0 as offset grows, e.g. dot at 40 px
                    // and offset 0.75 gives 10.
                    float targetX = (1 - offset) * currentDot.getX();
                    selectedIndicator.setX(targetX);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public IndicatorPositionUpdater(View view) {
        // Arity 2 matches Function2 (page, offset).
        super (2);
        this.view = view;
    }

    public final View view;
}
