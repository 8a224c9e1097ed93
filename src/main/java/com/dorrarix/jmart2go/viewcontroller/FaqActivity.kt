package com.dorrarix.jmart2go.viewcontroller

import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.FaqBackClickListener
import app.pdf.RemotePdfViewPager
import app.pdf.adapter.BitmapPageCache
import app.pdf.adapter.PdfAdapter
import app.pdf.load.PdfLoadListener
import com.dorrarix.jmart2go.R
import com.dorrarix.jmart2go.utility.MyApplication

class FaqActivity : AppCompatActivity(), PdfLoadListener {

    // Variables
    lateinit var viewBack: View
    lateinit var tvActivityTitle: TextView
    lateinit var relFaqLayout: RelativeLayout
    lateinit var activityParent: RelativeLayout
    lateinit var remotePdfViewPager: RemotePdfViewPager
    lateinit var adapter: PdfAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        val toolbar = findViewById<View>(R.id.toolbar)
        viewBack = toolbar.findViewById(R.id.view_back)
        tvActivityTitle = toolbar.findViewById(R.id.tv_activity_title)
        relFaqLayout = findViewById(R.id.rl_faq_layout)
        activityParent = findViewById(R.id.rl_webview_parent_layout)
        remotePdfViewPager = RemotePdfViewPager(this, getString(R.string.faq_url), this)

        val backClickListener = FaqBackClickListener(this)
        viewBack.setOnClickListener(backClickListener)

        /* Setting activity title */
        tvActivityTitle.text = getString(R.string.faq)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the cached page bitmaps and the renderer
        val bitmapCache = adapter.bitmapCache
        if (bitmapCache != null) {
            val pageCache = bitmapCache as BitmapPageCache
            for (i in 0 until pageCache.pageCount) {
                val bitmaps = pageCache.bitmaps
                if (bitmaps[i] != null) {
                    bitmaps[i]?.recycle()
                    pageCache.bitmaps[i] = null
                }
            }
        }
        val renderer: PdfRenderer? = adapter.renderer
        renderer?.close()
    }

    override fun onLoadComplete(url: String?, path: String?) {
        var fileName: String? = getString(R.string.faq_url)
        fileName = fileName?.substring(fileName.lastIndexOf('/') + 1)
        adapter = PdfAdapter(this, fileName)
        remotePdfViewPager.adapter = adapter
        setContentView(remotePdfViewPager)

        if (relFaqLayout.parent != null) {
            val parent: ViewGroup = relFaqLayout.parent as ViewGroup
            parent.removeView(relFaqLayout)
        }

        activityParent.addView(remotePdfViewPager)
    }

    override fun onError(t: Exception?) {
        if (null != t) {
            val exception = t.localizedMessage
            val url = MyApplication.liveUrl
        }
    }

    override fun onProgress(progress: Int, total: Int) {

    }

}
