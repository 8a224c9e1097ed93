// Stand-in for es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter (pdfviewpager, not served): one page
// per PDF sheet, drawn with android.graphics.pdf.PdfRenderer. Where that renderer can't open the file (or
// finds no page), each sheet (a "/Type /Page" entry of the file, at least one) shows as a plain white page.
// A name without a leading '/' is read from the cache folder, where RemotePDFViewPager saves.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int count;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File file = pdfPath.startsWith("/") ? new File(pdfPath) : new File(context.getCacheDir(), pdfPath);
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            count = renderer.getPageCount();
        } catch (Throwable t) {
            count = 0;
        }
        if (count < 1) {
            close();
            renderer = null;
            count = countSheets(file);
        }
    }

    private static int countSheets(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int n = 0;
            while (m.find()) n++;
            return Math.max(n, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setBackgroundColor(Color.WHITE);
        if (renderer != null) {
            PdfRenderer.Page sheet = renderer.openPage(position);
            Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth() * 2, sheet.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            sheet.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            sheet.close();
            page.setImageBitmap(bitmap);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Releases the renderer and the open file. */
    public void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
    }
}
