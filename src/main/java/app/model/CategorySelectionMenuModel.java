/*
 * One category pill: its id, display name and whether it is the highlighted one, which
 * bindCategory reads to pick colors.
 */
package app.model;

public class CategorySelectionMenuModel {

    public String categoryId, categoryName;
    public boolean isSelected = false;
}
