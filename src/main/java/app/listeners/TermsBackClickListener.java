/*
 * Back button for the terms screen: each click is routed through onBackPressed(), so it behaves
 * the same as the system Back key.
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.TermsAndPoliciesActivity;

public final class TermsBackClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    public TermsBackClickListener(TermsAndPoliciesActivity activity) {
        this.activity = activity;
    }

    public final TermsAndPoliciesActivity activity;
}
