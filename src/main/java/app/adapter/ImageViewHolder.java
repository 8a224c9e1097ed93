/*
 * Holds an image cell's view plus the listener that ImageClickHandler reads on each tap.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.ImageClickListener;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    /**
     * Not set by the constructor; it stays null, and taps do nothing, until binding code assigns
     * it.
     */
    public ImageClickListener imageClickListener;

    public ImageViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.iv_attach_image);
    }
}
