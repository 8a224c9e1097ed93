/*
 * Plain data holder for one product line of an order, with the quantity, amount and currency kept
 * as strings. parentPosition is a plain int set by the caller. toString lists every field.
 */
package app.model.order;

public class OrderItemList {

    public String ordID;
    public String prdID;
    public String prdQty;
    public String prdAmount;
    public String prdName;
    public String status;
    public String currency;
    public int parentPosition;
    public String secondaryName;

    @Override
    public String toString() {
        return "OrderItemList{" +
                "ordID='" + ordID + '\'' +
                ", prdID='" + prdID + '\'' +
                ", prdQty='" + prdQty + '\'' +
                ", prdAmount='" + prdAmount + '\'' +
                ", prdName='" + prdName + '\'' +
                ", status='" + status + '\'' +
                ", currency='" + currency + '\'' +
                ", parentPosition=" + parentPosition +
                ", secondaryName='" + secondaryName + '\'' +
                '}';
    }
}
