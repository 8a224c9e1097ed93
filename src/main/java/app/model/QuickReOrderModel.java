/*
 * Holds a product offered for quick reorder: id, names, currency, amount, a selection flag and an
 * integer quantity.
 */
package app.model;

public class QuickReOrderModel {

    public String prdID, name, name2, currency, amount;
    public int prdQty;

    public boolean isSelected;

    /**
     * Parses the quantity text. Anything Integer.parseInt rejects, such as "2.5", "" or null,
     * prints the stack trace and stores 0, so after this call prdQty is always a valid int.
     */
    public void setPrdQty(String prdQty) {
        try {
            this.prdQty = Integer.parseInt(prdQty);
        } catch (Exception e) {
            e.printStackTrace();
            this.prdQty = 0;
        }
    }

    @Override
    public String toString() {
        return "QuickReOrderModel{" +
                "prdID='" + prdID + '\'' +
                ", name='" + name + '\'' +
                ", name2='" + name2 + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                ", isSelected=" + isSelected +
                ", prdQty=" + prdQty +
                '}';
    }
}
