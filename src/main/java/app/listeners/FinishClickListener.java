/*
 * Click handler that passes every click on its view to the barcode fragment's finish() method,
 * with no arguments.
 */
package app.listeners;

import android.view.View;

import com.dorrarix.jmart2go.viewcontroller.BarcodeFragment;

public final class FinishClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        this.fragment.finish();
    }

    public FinishClickListener(BarcodeFragment fragment) {
        this.fragment = fragment;
    }

    public final BarcodeFragment fragment;
}
