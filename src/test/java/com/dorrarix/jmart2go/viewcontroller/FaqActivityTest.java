/*
 * Checks the FAQ screen. Once the PDF has downloaded from the backend, the pdf pager takes the
 * place of the placeholder layout in the activity's parent. The pager offers three pages and can
 * move to the last one, and the back view finishes the screen.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void downloadsTheFaqPdfAndPagesThroughIt() throws Exception {
        // R.string.faq_url names the stand-in on its default port.
        Backend backend = Backend.start(8080);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // The pager being attached to the activity's parent marks the download as finished. By
        // then the placeholder layout has been detached.
        TestBackend.await(() -> faq.remotePdfViewPager.getParent() == faq.activityParent);
        assertNull(faq.relFaqLayout.getParent());
        assertEquals(3, faq.adapter.getCount());
        faq.remotePdfViewPager.setCurrentItem(2);
        // After the move to the third page (index 2), the test waits until the pager holds a page
        // view before reading the current item.
        TestBackend.await(() -> faq.remotePdfViewPager.getChildCount() > 0);
        assertEquals(2, faq.remotePdfViewPager.getCurrentItem());

        faq.viewBack.performClick();
        assertTrue(faq.isFinishing());
        TestBackend.stop(backend);
    }
}
