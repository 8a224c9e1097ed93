package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;

/**
 * Shows the empty label or the checkout bar, depending on whether the cart holds items.
 */
public final class CartEmptyObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
        int zeroFlag = 0;

        if (MyCartActivity.getCartItems(this.activity).size() == 0) {
            zeroFlag = 1;
        }

        TextView emptyLabel;
        if (zeroFlag != 0) {
            emptyLabel = this.activity.tvCartEmptyLabel;
            emptyLabel.setVisibility(View.VISIBLE);
            // INVISIBLE hides the bar but keeps its layout space, unlike the label's GONE.
            this.activity.setCheckoutBarVisibility(View.INVISIBLE);
        } else {
            emptyLabel = this.activity.tvCartEmptyLabel;
            emptyLabel.setVisibility(View.GONE);
            this.activity.setCheckoutBarVisibility(View.VISIBLE);
            // Posting runs the totals update on a later pass of the UI thread's message queue, not
            // inside this callback.
            this.activity.rvMyCart.post(new CartTotalsUpdater(this.activity));
        }

    }

    public CartEmptyObserver(MyCartActivity activity) {
        this.activity = activity;
    }

    public final MyCartActivity activity;
}
