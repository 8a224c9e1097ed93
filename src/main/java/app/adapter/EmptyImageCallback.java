package app.adapter;

import y.h.a.e;

/**
 * Every callback is empty, and the holder argument is not kept.
 */
public class EmptyImageCallback implements e {

    public EmptyImageCallback(MenuCategoryViewHolder holder) {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(Exception exception) {

    }
}
