// Stand-in for es.voghdev.pdfviewpager.library.RemotePDFViewPager (pdfviewpager, not served): a ViewPager
// that downloads the PDF at url into the cache folder, named after the url's last path part, on a worker
// thread, and reports progress, success or failure to the listener on the main thread.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        Handler main = new Handler(Looper.getMainLooper());
        File dest = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                int total = connection.getContentLength();
                int done = 0;
                int n;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = done;
                        main.post(() -> listener.onProgressUpdate(progress, total));
                    }
                }
                main.post(() -> listener.onSuccess(url, dest.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
