/*
 * Holds the image, title and clickable area of one row, found by id once at construction. The
 * listener field starts null and is not set here, so it has to be assigned before clicks can reach
 * it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrarix.jmart2go.R;

import app.callback.ItemClickListener;

public class ImageTitleViewHolder extends RecyclerView.ViewHolder{

    public final ImageView imageView;
    public final TextView titleText;
    public final View itemAreaView;

    public ImageTitleViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.iv_image);
        titleText = itemView.findViewById(R.id.tv_title);

        itemAreaView = itemView.findViewById(R.id.viewItem);
    }

    public ItemClickListener listener;

}
