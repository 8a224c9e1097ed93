/*
 * Passes a tap on an image cell to the holder's ImageClickListener, with the position captured
 * when the handler was created. The listener is read on each click, not at construction, and a
 * null listener means the tap is ignored.
 */
package app.adapter;

import android.view.View;

import app.callback.ImageClickListener;

public final class ImageClickHandler implements View.OnClickListener {

    public ImageClickHandler(ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public final ImageViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View view) {

        ImageClickListener listener = holder.imageClickListener;
        if (listener != null) {
            listener.onImageClick(position);
        }
    }
}
