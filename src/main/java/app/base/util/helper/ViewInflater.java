/*
 * Inflates a layout resource using a LayoutInflater built from the parent's context, passing root
 * and attach straight through.
 */
package app.base.util.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {

    /** Inflates layout with parent's context into root. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
