// Stand-in for es.voghdev.pdfviewpager.library.remote.DownloadFile (pdfviewpager, not served): only the
// listener its callers implement.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
