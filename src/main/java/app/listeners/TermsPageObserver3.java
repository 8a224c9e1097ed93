package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.viewcontroller.TermsAndPoliciesActivity;

/**
 * Each call moves the activity's page forward by one, e.g. 2 to 3. No upper bound is checked here.
 */
public final class TermsPageObserver3 extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
        TermsAndPoliciesActivity activity = this.activity;
        activity.setCurrentPage(activity.currentPage + 1);
    }

    public TermsPageObserver3(TermsAndPoliciesActivity activity) {
        this.activity = activity;
    }

    public final TermsAndPoliciesActivity activity;
}
