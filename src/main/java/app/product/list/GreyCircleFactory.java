/*
 * Builds one dim dot for a promotions pager indicator: a 5 dp square view drawn with the grey
 * shadow circle at 40% opacity, created from the host view holder's context so each call returns a
 * new view.
 */
package app.product.list;

import android.view.View;
import android.widget.LinearLayout;

import com.dorrarix.jmart2go.R;

import app.model.ProductModel;
import com.dorrarix.jmart2go.session.SessionManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GreyCircleFactory extends Lambda<View> implements Function1<LinearLayout,
View> {

    @Override
    public View invoke(LinearLayout parent) {
        View view =  new View(host.getMContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(SessionManager.dpToPx(5), SessionManager.dpToPx(5)));
        view.setBackgroundResource(R.drawable.circle_grey_shadow);
        // At 0.4 opacity these dots stay faint next to the white circle built by
        // WhiteCircleFactory, which keeps full opacity.
        view.setAlpha(0.4F);
        return view;
    }

    public GreyCircleFactory(ProductListAdapter.PromotionsViewHolder host, ProductModel promotions) {
        // Arity 1 matches Function1; the view is built from host alone.
        super (1);
        this.host =  host;
    }

    public final ProductListAdapter.PromotionsViewHolder host;
}
