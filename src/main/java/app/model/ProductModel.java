/*
 * Holds one product as listed: id, names, brand, image, prices and wishlist state as strings, plus
 * sizing fields and a view type. Two products are equal when their prdID strings match. hashCode
 * uses the same id, so a product works as a set member or map key by id alone.
 */
package app.model;

public class ProductModel {

    public String prdID, name, currency, amount, wishlist, wishlistLabel, image, brand, isAdded, prdQty, newAmount, name2;
    public Object innerList;

    /**
     * The sizes start at 0 and viewType at -1 until the code using the model sets them.
     */
    public int mTargetImageWidth = 0, mTargetImageHeight = 0, mTargetCellHeight = 0, viewType = -1;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ProductModel) {
            ProductModel productModel = (ProductModel)obj;
            // Only prdID is compared, so two objects with different names or prices but the same
            // id are equal.
            if(this.prdID.equals(productModel.prdID)) {
                result = true;
            }
        }
        return result;
    }

    /** Follows equals, so equal products share a hash code. */
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null prdID and the id's own hash otherwise, matching
        // equals.
        return java.util.Objects.hashCode(prdID);
    }

    /**
     * Returns "0" when prdQty is the empty string and prdQty unchanged otherwise; for example, "3"
     * gives "3".
     */
    public String getQuantityOrDefault() {


        return prdQty.isEmpty() ? "0" : prdQty;

    }

    @Override
    public String toString() {
        return "ProductModel{" +
                "prdID='" + prdID + '\'' +
                ", name='" + name + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                ", wishlist='" + wishlist + '\'' +
                ", image='" + image + '\'' +
                ", brand='" + brand + '\'' +
                ", isAdded='" + isAdded + '\'' +
                ", prdQty='" + prdQty + '\'' +
                ", newamount='" + newAmount + '\'' +
                ", isSelected=" + false +
                ", name2='" + name2 + '\'' +
                ", mTargetImageWidth=" + mTargetImageWidth +
                ", mTargetImageHeight=" + mTargetImageHeight +
                ", mTargetCellHeight=" + mTargetCellHeight +
                ", viewType=" + viewType +
                ", innerList=" + innerList +
                '}';
    }
}
