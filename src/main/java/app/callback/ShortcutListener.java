package app.callback;

/**
 * Shortcut row callbacks for text edits, selection and removal, keyed by position.
 */
public interface ShortcutListener {

    void onTextChanged(int position, String text);
    void onShortcutSelect(int position);
    void onShortcutRemove(int position);
}
