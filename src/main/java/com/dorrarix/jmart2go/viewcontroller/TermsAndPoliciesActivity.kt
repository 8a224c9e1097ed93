/*
 * Shows four legal text sections on one screen, each a title and header block above a vertical
 * RecyclerView backed by a MultiViewTypeAdapter. onCreate first styles the status bar. It then
 * binds each section's views by searching inside that section's own included layout, and attaches
 * an adapter and a TermsPageObserver to every list. After that it fills the four lists from string
 * resources and notifies each adapter once its batch is added. What is visible depends on
 * currentPage through setCurrentPage: below pageThreshold the progress overlay shows and the
 * section container is gone, and at or above it the reverse holds. Within this class only
 * setCurrentPage(0) is called, so the sections appear only after another caller passes 3 or more.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dorrarix.jmart2go.R

import app.login.ui.VisibilityAnimator
import app.listeners.TermsBackClickListener
import app.listeners.TermsPageObserver
import app.model.LabelValueModel
import app.ui.adapter.MultiViewTypeAdapter

/**
 * Every lateinit field below is assigned only in onCreate, so reading one before onCreate has run
 * throws UninitializedPropertyAccessException.
 */
class TermsAndPoliciesActivity : AppCompatActivity() {

    lateinit var viewBack: View

    lateinit var tvActivityTitle: TextView

    lateinit var containerProgressBar: FrameLayout

    lateinit var linTermsAndPoliciesSection: LinearLayout

    lateinit var tvTOUTitle: TextView

    lateinit var tvTOUHeader: TextView

    lateinit var rvTOU: RecyclerView

    /**
     * Rows for the terms of use list, which onCreate fills with twelve LabelValueModel entries
     * after the adapter and observer are attached.
     */
    lateinit var listTou: ArrayList<Any>

    /**
     * Built from listTou and this activity; each batch of additions to listTou is followed by one
     * notifyDataSetChanged on this adapter.
     */
    lateinit var adapterTou: MultiViewTypeAdapter

    lateinit var tvPPTitle: TextView

    lateinit var tvPPHeader: TextView

    lateinit var rvPP: RecyclerView

    /**
     * Rows for the privacy policy list, which onCreate fills with seven entries.
     */
    lateinit var listPP: ArrayList<Any>

    lateinit var adapterPP: MultiViewTypeAdapter

    lateinit var tvTNCTitle: TextView

    lateinit var tvTNCHeader: TextView

    lateinit var rvTNC: RecyclerView

    /**
     * Rows for the terms and conditions list, which onCreate fills with ten entries.
     */
    lateinit var listTNC: ArrayList<Any>

    lateinit var adapterTNC: MultiViewTypeAdapter

    lateinit var tvMartTitle: TextView

    lateinit var tvMartTNCHeader: TextView

    lateinit var rvMartTNC: RecyclerView

    /**
     * Rows for the fourth list, which onCreate fills with fourteen entries that pass an empty
     * second argument and "N" as the last one.
     */
    lateinit var listMartTNC: ArrayList<Any>

    lateinit var adapterMartTNC: MultiViewTypeAdapter

    /**
     * Looked up on the activity root rather than inside the fourth section's view, then set to the
     * tc_card drawable.
     */
    lateinit var ivCardImage: ImageView

    @JvmField var currentPage = 0

    lateinit var animUtil: VisibilityAnimator

    /**
     * Page count at which the sections are revealed: pages 0 to 2 keep the overlay, and 3 or more
     * show the sections.
     */
    private val pageThreshold = 3

    // Shows the sections once enough pages are ready, otherwise the progress overlay
    fun setCurrentPage(page: Int) {
        // The page is stored before the comparison, so currentPage holds the last requested value
        // even when the visibility does not change. For example, 2 keeps the overlay and hides the
        // sections, while 3 or 5 hides the overlay and shows them.
        this.currentPage = page
        if (this.currentPage >= pageThreshold) {
            // The overlay changes through the shared VisibilityAnimator with 0F and 0, while the
            // section container's visibility is set directly without going through animUtil.
            this.animUtil.animateVisibility(
                this.containerProgressBar,
                View.GONE, 0F, 0
            )
            this.linTermsAndPoliciesSection.visibility = View.VISIBLE
        } else {
            // This branch passes 0.4F where the hiding branch passes 0F. The section container is
            // set to GONE, not INVISIBLE, so it takes no layout space while the overlay is up.
            this.animUtil.animateVisibility(
                this.containerProgressBar,
                View.VISIBLE, 0.4F, 0
            )
            this.linTermsAndPoliciesSection.visibility = View.GONE
        }
    }

    /**
     * With no callback registered, the dispatcher falls back to the activity's default back
     * handling, which finishes it.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        // Called after the back dispatch so the slide-right pair applies to the transition that
        // leaves this screen.
        overridePendingTransition(
            R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags are changed before super.onCreate and setContentView. Clearing
        // translucent status and enabling system bar backgrounds are both required for
        // statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        val decor = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AND with the inverted flag clears only that bit and keeps the rest. For example,
            // flags 0x2100 become 0x0100, so the status bar icons are drawn light over the
            // accent_green background.
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        // Every findViewById below depends on setContentView having inflated the layout first.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_policies)

        // The back view and the title are searched within the toolbar view only.
        val toolBar = findViewById<View>(R.id.toolbar)
        this.viewBack = toolBar.findViewById(R.id.view_back)
        this.tvActivityTitle = toolBar.findViewById(R.id.tv_activity_title)
        this.containerProgressBar = findViewById(R.id.container_progress_bar)
        // animUtil is created here because setCurrentPage(0), near the end of onCreate, uses it.
        this.animUtil = VisibilityAnimator(this@TermsAndPoliciesActivity)
        this.linTermsAndPoliciesSection =
            findViewById(R.id.lin_terms_and_policies_section)

        // tou
        val tou = findViewById<View>(R.id.layout_tou)
        // All four section layouts reuse the ids tv_title and tv_header, so each lookup is scoped
        // to its section view. An activity-wide search would return only the first match.
        this.tvTOUTitle = tou.findViewById(R.id.tv_title)
        this.tvTOUHeader = tou.findViewById(R.id.tv_header)

        // pp
        val pp = findViewById<View>(R.id.layout_pp)
        this.tvPPTitle = pp.findViewById(R.id.tv_title)
        this.tvPPHeader = pp.findViewById(R.id.tv_header)

        // tnc
        val tnc = findViewById<View>(R.id.layout_tnc)
        this.tvTNCTitle = tnc.findViewById(R.id.tv_title)
        this.tvTNCHeader = tnc.findViewById(R.id.tv_header)

        // Mart TNC
        val martTNC = findViewById<View>(R.id.layout_mart_tnc)
        this.tvMartTitle = martTNC.findViewById(R.id.tv_title)
        this.tvMartTNCHeader = martTNC.findViewById(R.id.tv_header)
        // The fourth section's header is hidden below, and this image is bound from the activity
        // root.
        this.ivCardImage = findViewById(R.id.iv_mart_card_icon)

        // Taps on the toolbar's back view go to a TermsBackClickListener holding this activity.
        this.viewBack.setOnClickListener(TermsBackClickListener(this))

        this.tvActivityTitle.text = getString(R.string.terms_and_conditions)

        this.tvTOUTitle.text = getString(R.string.terms_of_use_caps)
        this.tvTOUHeader.text = getString(R.string.tou_header)

        this.tvPPTitle.text = getString(R.string.privacy_policy_caps)
        this.tvPPHeader.text = getString(R.string.pp_header)

        this.tvTNCTitle.text = getString(R.string.terms_and_conditions_caps)
        this.tvTNCHeader.text = getString(R.string.tnc_header)

        this.tvMartTitle.text = getString(R.string.mart_terms_and_conditions_caps)
        // Only the fourth section hides its header; the other three set header text.
        this.tvMartTNCHeader.visibility = View.GONE
        this.ivCardImage.setImageResource(R.drawable.tc_card)

        // tou data
        this.listTou = ArrayList()
        // This finds the same layout_tou view as above. The recyclerView id is shared by every
        // section, so the search stays inside this section.
        val touSection = findViewById<View>(R.id.layout_tou)
        this.rvTOU = touSection.findViewById(R.id.recyclerView)
        val touLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Vertical and not reversed, so rows appear in the order they are added.
        this.rvTOU.layoutManager = touLayoutManager
        // The list reference is passed in empty, and items are added to that same list object
        // later in onCreate.
        this.adapterTou =
            MultiViewTypeAdapter(
                this.listTou,
                this@TermsAndPoliciesActivity,
                119,
            )
        this.rvTOU.adapter = this.adapterTou
        (this.rvTOU.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The observer is registered before any notify call, so it receives every later
        // data-change notification from this adapter, including the one for the empty list on the
        // next line.
        val touObserver = TermsPageObserver(this)
        this.adapterTou.registerAdapterDataObserver(touObserver)
        // At this point listTou is still empty.
        this.adapterTou.notifyDataSetChanged()

        // pp data
        this.listPP = ArrayList()
        val ppSection = findViewById<View>(R.id.layout_pp)
        this.rvPP = ppSection.findViewById(R.id.recyclerView)
        val ppLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.rvPP.layoutManager = ppLayoutManager
        this.adapterPP =
            MultiViewTypeAdapter(
                this.listPP,
                this@TermsAndPoliciesActivity,
                119,
            )
        this.rvPP.adapter = this.adapterPP
        (this.rvPP.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each adapter gets its own TermsPageObserver instance, and every instance is built with
        // this activity.
        this.adapterPP.registerAdapterDataObserver(TermsPageObserver(this))
        this.adapterPP.notifyDataSetChanged()

        // tnc data
        this.listTNC = ArrayList()
        val tncSection = findViewById<View>(R.id.layout_tnc)
        this.rvTNC = tncSection.findViewById(R.id.recyclerView)
        val tncLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.rvTNC.layoutManager = tncLayoutManager
        this.adapterTNC =
            MultiViewTypeAdapter(
                this.listTNC,
                this@TermsAndPoliciesActivity,
                119,
            )
        this.rvTNC.adapter = this.adapterTNC
        (this.rvTNC.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The same pattern applies to the terms and conditions list: register its own observer,
        // then notify while the list is still empty.
        this.adapterTNC.registerAdapterDataObserver(TermsPageObserver(this))
        this.adapterTNC.notifyDataSetChanged()

        // mart tnc data
        this.listMartTNC = ArrayList()
        val martTNCSection = findViewById<View>(R.id.layout_mart_tnc)
        this.rvMartTNC = martTNCSection.findViewById(R.id.recyclerView)
        val martTNCLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Only the fourth section and its list are made non-clickable, and only this list has
        // nested scrolling turned off.
        martTNCSection.isClickable = false
        this.rvMartTNC.layoutManager = martTNCLayoutManager
        this.rvMartTNC.isClickable = false
        // With nested scrolling disabled, this list does not start nested scrolls with a
        // nested-scrolling parent while the other three keep the default.
        this.rvMartTNC.isNestedScrollingEnabled = false
        this.adapterMartTNC =
            MultiViewTypeAdapter(
                this.listMartTNC,
                this@TermsAndPoliciesActivity,
                119,
            )
        this.rvMartTNC.adapter = this.adapterMartTNC
        (this.rvMartTNC.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        this.adapterMartTNC.registerAdapterDataObserver(TermsPageObserver(this))
        this.adapterMartTNC.notifyDataSetChanged()

        // This runs after all four adapters are wired but before any rows are added, so the
        // overlay shows and the sections stay gone while the lists fill.
        this.setCurrentPage(0)

        // Twelve entries follow. Each takes a head string, its matching body string, the section
        // title and "Y".
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_1),
                getString(R.string.tou_body_1),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_2),
                getString(R.string.tou_body_2),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_3),
                getString(R.string.tou_body_3),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_4),
                getString(R.string.tou_body_4),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_5),
                getString(R.string.tou_body_5),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_6),
                getString(R.string.tou_body_6),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_7),
                getString(R.string.tou_body_7),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_8),
                getString(R.string.tou_body_8),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_9),
                getString(R.string.tou_body_9),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_10),
                getString(R.string.tou_body_10),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_11),
                getString(R.string.tou_body_11),
                getString(R.string.terms_of_use_caps), "Y"
            )
        )
        this.listTou.add(
            LabelValueModel(
                getString(R.string.tou_head_12),
                getString(R.string.tou_body_12),
                getString(R.string.terms_of_use_caps),"Y"
            )
        )
        // One notifyDataSetChanged covers the whole batch of twelve additions instead of one call
        // per add.
        this.adapterTou.notifyDataSetChanged()

        // Seven privacy policy entries follow, using the same argument pattern as the terms of use
        // entries.
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_1),
                getString(R.string.pp_body_1),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_2),
                getString(R.string.pp_body_2),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_3),
                getString(R.string.pp_body_3),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_4),
                getString(R.string.pp_body_4),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_5),
                getString(R.string.pp_body_5),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_6),
                getString(R.string.pp_body_6),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )
        this.listPP.add(
            LabelValueModel(
                getString(R.string.pp_head_7),
                getString(R.string.pp_body_7),
                getString(R.string.privacy_policy_caps), "Y"
            )
        )

        // One notify covers all seven privacy policy additions.
        this.adapterPP.notifyDataSetChanged()

        // Ten terms and conditions entries follow, each ending in "Y".
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_1),
                getString(R.string.tnc_body_1),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_2),
                getString(R.string.tnc_body_2),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_3),
                getString(R.string.tnc_body_3),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_4),
                getString(R.string.tnc_body_4),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_5),
                getString(R.string.tnc_body_5),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_6),
                getString(R.string.tnc_body_6),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_7),
                getString(R.string.tnc_body_7),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_8),
                getString(R.string.tnc_body_8),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_9),
                getString(R.string.tnc_body_9),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )
        this.listTNC.add(
            LabelValueModel(
                getString(R.string.tnc_head_10),
                getString(R.string.tnc_body_10),
                getString(R.string.terms_and_conditions_caps), "Y"
            )
        )

        // One notify covers all ten terms and conditions additions.
        this.adapterTNC.notifyDataSetChanged()

        // Fourteen entries follow. Each passes "" in the body position and "N" as the last
        // argument, unlike the "Y" entries of the other three lists.
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_1),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_2),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_3),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_4),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_5),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_6),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_7),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_8),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_9),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_10),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_11),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_12),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_13),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )
        this.listMartTNC.add(
            LabelValueModel(
                getString(R.string.mart_tnc_head_14),
                "",
                getString(R.string.mart_terms_and_conditions_caps), "N"
            )
        )

        // This is the last notify in onCreate. onCreate ends without raising currentPage from 0,
        // so the visibility set earlier stays until setCurrentPage is called again.
        this.adapterMartTNC.notifyDataSetChanged()
    }
}
