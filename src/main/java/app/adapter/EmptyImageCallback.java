/*
 * Picasso load callback whose success and error handlers both do nothing.
 */
package app.adapter;

import com.squareup.picasso.Callback;

public class EmptyImageCallback implements Callback {

    public EmptyImageCallback(MenuCategoryViewHolder holder) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception exception) {

    }
}
