/*
 * Turns a click on a QuickReOrderActivity view into either a back press or a left-slide move to
 * MyCartActivity, chosen by the action code fixed at construction. The target is cast on every
 * click, so a wrong type fails only then.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;
import com.dorrarix.jmart2go.viewcontroller.QuickReOrderActivity;

/**
 * Routes clicks for QuickReOrderActivity: 0 goes back, 1 opens the cart. Other codes throw
 * NullPointerException.
 */
public final class QuickReOrderClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Held as Object and never checked at construction, so a target of the wrong type throws
     * ClassCastException only when clicked.
     */
    public final Object target;

    public QuickReOrderClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch(this.action) {
            case 0:
                ((QuickReOrderActivity)this.target).onBackPressed();
                return;
            // The activity is not finished here, so leaving the cart comes back to this screen.
            case 1:
                // overridePendingTransition must come right after startActivity to apply to this
                // transition.
                intent = new Intent((QuickReOrderActivity)this.target, MyCartActivity.class);
                ((QuickReOrderActivity)this.target).startActivity(intent);
                ((QuickReOrderActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            default:
                throw null;
        }
    }
}
