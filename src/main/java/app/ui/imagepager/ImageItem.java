/*
 * Holder for a single image URL that is shown on a pager page.
 */
package app.ui.imagepager;

public class ImageItem {
    public String imageUrl;
}
