package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Observer with an empty callback, so every notification is received and ignored.
 */
public final class EmptyDataObserver2 extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
    }
}
