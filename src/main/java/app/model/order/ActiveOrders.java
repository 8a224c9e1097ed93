/*
 * Plain data holder for one entry in a list of current orders, with all fields public and most
 * kept as strings. innerList is an untyped Object, so its contents depend on whoever fills it.
 * toString prints every field for logging.
 */
package app.model.order;

public class ActiveOrders {

    public String grandTotal;
    public String expectedDate;
    public String ordID;
    public String ordNumber;
    public String orderedDate;
    public String time;
    public String status;
    public Object innerList;
    public String colorCode;

    @Override
    public String toString() {
        return "ActiveOrders{" +
                "ordID='" + ordID + '\'' +
                ", ordNumber='" + ordNumber + '\'' +
                ", orderedDate='" + orderedDate + '\'' +
                ", time='" + time + '\'' +
                ", status='" + status + '\'' +
                ", grandTotal='" + grandTotal + '\'' +
                ", expectedDate='" + expectedDate + '\'' +
                ", innerList=" + innerList +
                ", colorCode='" + colorCode + '\'' +
                '}';
    }
}
