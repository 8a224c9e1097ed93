/*
 * Builds a 5 dp square view drawn with the white shadow circle, using FrameLayout parameters for a
 * frame-based parent. Unlike the grey dot it keeps full opacity, and each call creates a new view
 * from the host holder's context.
 */
package app.product.list;

import android.view.View;
import android.widget.FrameLayout;

import com.dorrarix.jmart2go.R;

import app.model.ProductModel;
import com.dorrarix.jmart2go.session.SessionManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WhiteCircleFactory extends Lambda<View> implements Function1<FrameLayout,
View> {

    @Override
    public View invoke(FrameLayout parent) {
        View view =  new View(host.getMContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(SessionManager.dpToPx(5), SessionManager.dpToPx(5)));
        view.setBackgroundResource(R.drawable.circle_white_shadow);
        return view;
    }

    public WhiteCircleFactory(ProductListAdapter.PromotionsViewHolder host, ProductModel promotions) {
        // Arity 1 matches Function1; only host is kept.
        super (1);
        this.host =  host;
    }

    public final ProductListAdapter.PromotionsViewHolder host;
}
