/*
 * Checks, under Robolectric, that the terms screen shows its four document sections with fixed row
 * counts and the card image. It then checks that the first terms-of-use row starts collapsed,
 * opens on a click with its arrow turned to 90 degrees, and closes again on a second click.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.ExpandableDocumentViewHolder;

@RunWith(RobolectricTestRunner.class)
public class TermsAndPoliciesActivityTest {

    @Test
    public void showsTheFourSectionsWithRowsThatExpandAndCollapse() throws Exception {
        // setup() takes the activity through create, start and resume before get(), so the section
        // views and adapters the assertions read are already in place.
        TermsAndPoliciesActivity terms = Robolectric.buildActivity(TermsAndPoliciesActivity.class).setup().get();
        assertEquals(View.VISIBLE, terms.linTermsAndPoliciesSection.getVisibility());
        assertEquals(terms.getString(R.string.terms_of_use_caps), terms.tvTOUTitle.getText().toString());
        assertEquals(terms.getString(R.string.pp_header), terms.tvPPHeader.getText().toString());
        assertEquals(terms.getString(R.string.terms_and_conditions_caps), terms.tvTNCTitle.getText().toString());
        assertEquals(terms.getString(R.string.mart_terms_and_conditions_caps), terms.tvMartTitle.getText().toString());
        // The expected counts are 12 terms-of-use rows, 7 privacy-policy rows, 10
        // terms-and-conditions rows and 14 mart rows, and any change to a section's length must be
        // matched here.
        assertEquals(12, terms.adapterTou.getItemCount());
        assertEquals(7, terms.adapterPP.getItemCount());
        assertEquals(10, terms.adapterTNC.getItemCount());
        assertEquals(14, terms.adapterMartTNC.getItemCount());
        assertEquals(R.drawable.tc_card, shadowOf(terms.ivCardImage.getDrawable()).getCreatedFromResId());

        // A view holder exists only once the RecyclerView has bound that position, which need not
        // have happened when setup returns, so the test waits for position 0 before casting it.
        TestBackend.await(() -> terms.rvTOU.findViewHolderForAdapterPosition(0) != null);
        ExpandableDocumentViewHolder row = (ExpandableDocumentViewHolder) terms.rvTOU.findViewHolderForAdapterPosition(0);
        assertEquals(terms.getString(R.string.tou_head_1), row.subtitleView.getText().toString());
        assertEquals(terms.getString(R.string.tou_body_1), row.bodyView.getText().toString());
        assertEquals(View.GONE, row.expandableContent.getVisibility());
        // Each click on the row's parent layout flips the expandable part, so two clicks test both
        // directions and prove the row does not stay open.
        row.parentLayout.performClick();
        assertEquals(View.VISIBLE, row.expandableContent.getVisibility());
        // The zero delta demands a rotation of exactly 90 after expanding.
        assertEquals(90f, row.arrowIcon.getRotation(), 0f);
        row.parentLayout.performClick();
        assertEquals(View.GONE, row.expandableContent.getVisibility());
    }
}
