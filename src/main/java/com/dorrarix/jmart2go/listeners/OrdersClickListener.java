/*
 * Routes clicks on the orders screen, with one instance for each control. Action 0 runs back
 * navigation, 1 opens the cart with a slide-in-from-left animation, and 2 returns to HomeActivity
 * in search mode. Target is cast to OrdersActivity in every case, so it must be one.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;
import com.dorrarix.jmart2go.viewcontroller.OrdersActivity;

public final class OrdersClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((OrdersActivity) this.target).onBackPressed();
                return;
            case 1:
                ((OrdersActivity) this.target).startActivity(new Intent((OrdersActivity) this.target, MyCartActivity.class));
                ((OrdersActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                // With REORDER_TO_FRONT an existing HomeActivity is
                // brought forward rather than stacked again. The "search" extra asks it to open in
                // search mode.
                Intent intent = new Intent((OrdersActivity) this.target, HomeActivity.class);
                intent.putExtra("search", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((OrdersActivity) this.target).startActivity(intent);
                ((OrdersActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                ((OrdersActivity) this.target).finishAffinity();
                return;
            default:
                // Any other action throws a NullPointerException.
                throw null;
        }
    }

    public OrdersClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
