/*
 * Holds one cart line as it is shown and edited. It keeps the product id, names and image, the
 * currency, the price and VAT as numbers, the amounts as strings, the quantity as an int, and
 * next-day delivery flags. DecreaseClickHandler reads prdQty to refuse lowering past one. toString
 * is for logging and labels the totalVat field as Totprd_VAT.
 */
package app.model;

public class CartModel {

    public int prdQty;
    /**
     * Boxed Doubles, so both stay null until set, and unboxing them before then throws.
     */
    public Double prdPriceValue, vatAmountValue;
    public String prdName, currency, prdAmount, image, prdID, totAmount, crtID, name2, totalVat;
    public boolean isNextDayDelivery, isNextDayDeliveryVisible;


    @Override
    public String toString() {
        return "CartModel{" +
                "prdName='" + prdName + '\'' +
                ", currency='" + currency + '\'' +
                ", prdAmount=" + prdAmount +
                ", image='" + image + '\'' +
                ", prdID='" + prdID + '\'' +
                ", totAmount=" + totAmount +
                ", prdQty=" + prdQty +
                ", crtID='" + crtID + '\'' +
                ", name2='" + name2 + '\'' +
                ", Totprd_VAT=" + totalVat +
                ", isNextDayDelivery=" + isNextDayDelivery +
                ", isNextDayDeliveryVisible=" + isNextDayDeliveryVisible +
                ", mTargetImageWidth=" + 0 +
                ", mTargetImageHeight=" + 0 +
                ", mTargetCellHeight=" + 0 +
                '}';
    }
}
