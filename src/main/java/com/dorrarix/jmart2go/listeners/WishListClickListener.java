/*
 * Handles the wishlist screen's clicks, with an action code picking the branch and a
 * WishListActivity as target: 0 goes back, 1 opens the cart, and 2 returns to the home screen with
 * a search flag. The cart opens here without the login check that the category screens perform.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.MyCartActivity;
import com.dorrarix.jmart2go.viewcontroller.WishListActivity;

public final class WishListClickListener implements View.OnClickListener {
    /**
     * Picks the branch onClick runs; set once in the constructor.
     */
    public final int action;
    /**
     * Every branch casts this to WishListActivity, so another type fails on click.
     */
    public final Object target;

    public WishListClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch(this.action) {
            case 0:
                ((WishListActivity)this.target).onBackPressed();
                return;
            case 1:
                intent = new Intent((WishListActivity)this.target, MyCartActivity.class);
                ((WishListActivity)this.target).startActivity(intent);
                ((WishListActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                intent = new Intent((WishListActivity)this.target, HomeActivity.class);
                // HomeActivity receives a boolean extra named search set to true.
                intent.putExtra("search", true);
                // The reorder-to-front flag reuses an existing HomeActivity.
                // finishAffinity then closes this activity and those below it with the same
                // affinity.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((WishListActivity)this.target).startActivity(intent);
                ((WishListActivity)this.target).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                ((WishListActivity)this.target).finishAffinity();
                return;
            default:
                // Action codes other than 0, 1 and 2 throw a NullPointerException.
                throw null;
        }
    }
}
