/*
 * Routes clicks on the delivery-slots screen, with one instance for each control and action
 * choosing the behaviour. Action 0 runs back navigation, 1 opens the cart with a
 * slide-in-from-left transition, and 2 returns to HomeActivity in search mode. Target is held as
 * Object and cast to DeliverySlotsActivity in every case, so it must be one.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.DeliverySlotsActivity;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;

public final class DeliverySlotsClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((DeliverySlotsActivity) this.target).onBackPressed();
                return;
            case 1:
                ((DeliverySlotsActivity) this.target).startActivity(new Intent((DeliverySlotsActivity) this.target, MyCartActivity.class));
                ((DeliverySlotsActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                // With REORDER_TO_FRONT an existing HomeActivity is
                // reused. The "search" extra asks it to open in search mode.
                Intent intent = new Intent((DeliverySlotsActivity) this.target, HomeActivity.class);
                intent.putExtra("search", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((DeliverySlotsActivity) this.target).startActivity(intent);
                ((DeliverySlotsActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                ((DeliverySlotsActivity) this.target).finishAffinity();
                return;
            // Any action other than 0 to 2 throws a NullPointerException.
            default:
                throw null;
        }
    }

    public DeliverySlotsClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
