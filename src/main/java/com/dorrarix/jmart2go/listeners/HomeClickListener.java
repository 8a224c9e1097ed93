/*
 * Handles the home screen's clickable controls, with one instance for each control, action picking
 * the case and target cast to HomeActivity. Cases 1 and 2 open login and the account-linking
 * mobile number screen, case 0 starts the barcode screen, cases 3 and 4 enter search mode, and
 * case 5 leaves it. Leaving search also resets product paging and reloads the promo slider, but
 * only when static flags on HomeActivity show the search came from a suggestion.
 */
package com.dorrarix.jmart2go.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.viewcontroller.BarcodeFragment;
import com.dorrarix.jmart2go.viewcontroller.HomeActivity;
import com.dorrarix.jmart2go.viewcontroller.LoginActivity;
import com.dorrarix.jmart2go.viewcontroller.MobileNumberActivity;
import app.payment.parcel.AccountIntentValues;

public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                ((HomeActivity) this.target).startActivity(new Intent((HomeActivity) this.target, LoginActivity.class));
                ((HomeActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                Intent intent = new Intent((HomeActivity) this.target, MobileNumberActivity.class);
                AccountIntentValues intentValues = new AccountIntentValues();
                // The login screen's link-account action puts the same flowType string under the
                // same "intentValues" key. Both entry points therefore send MobileNumberActivity
                // identical values.
                intentValues.flowType = "linkYourAccount";
                intent.putExtra("intentValues", intentValues);
                ((HomeActivity) this.target).startActivity(intent);
                ((HomeActivity) this.target).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            // Hides the empty-result view before entering search mode; case 3 enters
            // search mode without touching it.
            case 4:
                ((HomeActivity) this.target).setSearchEmptyVisibility(View.GONE);
                ((HomeActivity) this.target).setSearchMode(true);
                return;
            case 3:
                ((HomeActivity) this.target).setSearchMode(true);
                return;
            case 5:
                HomeActivity.getSearchEditText((HomeActivity) this.target).setText("");
                ((HomeActivity) this.target).getIntent().removeExtra("search");
                ((HomeActivity) this.target).clearSearchSuggestions();
                ((HomeActivity) this.target).setSearchEmptyVisibility(View.GONE);
                ((HomeActivity) this.target).setSearchMode(false);
                // searchFromSuggestion is static and shared across instances. It is cleared here,
                // before the reload, so a later close of search does not reset the list a second
                // time.
                if (HomeActivity.searchFromSuggestion) {
                    HomeActivity.searchFromSuggestion = false;
                    HomeActivity homeActivity = (HomeActivity) this.target;
                    homeActivity.animUtil.animateVisibility(homeActivity.progressContainer, View.VISIBLE, 0.4f, 0);
                    ((HomeActivity) this.target).clearProducts();
                    ((HomeActivity) this.target).setSearchEmptyVisibility(View.GONE);
                    // Paging starts over at page 1 and noMoreProducts is cleared, which fits the
                    // product list that clearProducts has just emptied.
                    HomeActivity.productPage = 1;
                    HomeActivity.noMoreProducts = false;
                    ((HomeActivity) this.target).loadPromoSlider();
                    return;
                }
                return;
            case 0:
                Intent barcodeIntent = new Intent((HomeActivity) this.target, BarcodeFragment.class);
                ((HomeActivity) this.target).startActivity(barcodeIntent);
                return;
            default:
                throw null;
        }
    }

    public HomeClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
