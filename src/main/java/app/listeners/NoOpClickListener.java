/*
 * Click listener that ignores every click; INSTANCE is one shared stateless copy.
 */
package app.listeners;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public final void onClick(View view) {

    }

    public NoOpClickListener() {
    }

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
}
