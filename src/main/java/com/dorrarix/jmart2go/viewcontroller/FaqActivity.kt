/*
 * Shows the FAQ as a PDF fetched from the URL in the faq_url string resource. onCreate binds the
 * toolbar and layouts and creates a RemotePDFViewPager for that URL with this activity as its
 * DownloadFile.Listener, so the download's result comes back through onSuccess, onFailure and
 * onProgressUpdate. Only onSuccess changes the screen: it builds the adapter, swaps the
 * placeholder layout out and adds the pager to the parent layout. The adapter exists only after a
 * successful download, which is why onDestroy checks it before closing.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.FaqBackClickListener
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

class FaqActivity : AppCompatActivity(), DownloadFile.Listener {

    // Variables
    lateinit var viewBack: View
    lateinit var tvActivityTitle: TextView
    lateinit var relFaqLayout: RelativeLayout
    lateinit var activityParent: RelativeLayout
    lateinit var remotePdfViewPager: RemotePDFViewPager
    lateinit var adapter: PDFPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        val toolbar = findViewById<View>(R.id.toolbar)
        viewBack = toolbar.findViewById(R.id.view_back)
        tvActivityTitle = toolbar.findViewById(R.id.tv_activity_title)
        relFaqLayout = findViewById(R.id.rl_faq_layout)
        activityParent = findViewById(R.id.rl_webview_parent_layout)
        // The third argument is the listener, so this activity receives the download callbacks
        // below.
        remotePdfViewPager = RemotePDFViewPager(this, getString(R.string.faq_url), this)

        val backClickListener = FaqBackClickListener(this)
        viewBack.setOnClickListener(backClickListener)

        /* Setting activity title */
        tvActivityTitle.text = getString(R.string.faq)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the renderer; the download may not have finished yet
        if (::adapter.isInitialized) adapter.close()
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        var fileName: String? = getString(R.string.faq_url)
        // The adapter gets only the last path segment of the configured URL, not destinationPath;
        // for ".../docs/faq.pdf" this yields "faq.pdf", and a URL with no '/' gives lastIndexOf
        // -1, so substring(0) keeps the whole string.
        fileName = fileName?.substring(fileName.lastIndexOf('/') + 1)
        adapter = PDFPagerAdapter(this, fileName)
        remotePdfViewPager.adapter = adapter

        // The null check skips removal when the placeholder has already been detached, so
        // removeView is never called on a missing parent.
        if (relFaqLayout.parent != null) {
            val parent: ViewGroup = relFaqLayout.parent as ViewGroup
            parent.removeView(relFaqLayout)
        }

        activityParent.addView(remotePdfViewPager)
    }

    override fun onFailure(t: Exception?) {
        if (null != t) {
            val exception = t.localizedMessage
            val url = MyApplication.liveUrl
        }
    }

    /**
     * Progress is not shown; the placeholder layout stays visible until onSuccess removes it.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {

    }

}
