package app.callback;

/**
 * Told which section position was expanded or collapsed.
 */
public interface SectionListener {

    void onExpand(int position);
    void onCollapse(int position);
}
