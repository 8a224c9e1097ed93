/*
 * Parcelable carrier for a checkout's price breakdown, so it can pass between screens in an Intent
 * or Bundle. Amounts travel as unparsed strings, along with an int count of next-day delivery
 * items. writeToParcel writes nine strings and then the int, and the Parcel constructor reads them
 * back in that exact order. CREATOR calls that constructor to rebuild instances.
 */
package app.payment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentIntentParcelable implements Parcelable {
    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<PaymentIntentParcelable> CREATOR = new Creator() {

        public PaymentIntentParcelable createFromParcel(Parcel source) {
            return new PaymentIntentParcelable(source);
        }

        public PaymentIntentParcelable[] newArray(int size) {
            return new PaymentIntentParcelable[size];
        }
    };
    public String mode;
    public String subTotal;
    public String totalProductVat;
    public String storeDeliveryCharges;
    public String orderTotal;
    public String minimumOrderValue;
    public String customerDeliveryCharges;
    public String grandTotal;
    public int nextDayDeliveryItemCount;
    public String additionalCharges;

    /**
     * The empty constructor leaves every string null and the count at 0 for callers to fill.
     */
    public PaymentIntentParcelable() {
    }

    public PaymentIntentParcelable(Parcel in) {
        this.mode = in.readString();
        this.subTotal = in.readString();
        this.totalProductVat = in.readString();
        this.storeDeliveryCharges = in.readString();
        this.orderTotal = in.readString();
        this.minimumOrderValue = in.readString();
        this.customerDeliveryCharges = in.readString();
        this.grandTotal = in.readString();
        // additionalCharges comes after grandTotal and before the int, as in writeToParcel.
        // Reordering either side shifts every later field.
        this.additionalCharges = in.readString();
        // The int is last in the stream, so reading it any earlier would misread the strings.
        this.nextDayDeliveryItemCount = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Prints every field except additionalCharges.
     */
    public String toString() {
        return "PaymentIntentParcelable{" +
                "mode='" + mode + '\'' +
                ", subTotal='" + subTotal + '\'' +
                ", totalProductVat='" + totalProductVat + '\'' +
                ", storeDeliveryCharges='" + storeDeliveryCharges + '\'' +
                ", orderTotal='" + orderTotal + '\'' +
                ", minimumOrderValue='" + minimumOrderValue + '\'' +
                ", customerDeliveryCharges='" + customerDeliveryCharges + '\'' +
                ", grandTotal='" + grandTotal + '\'' +
                ", nextDayDeliveryItemCount=" + nextDayDeliveryItemCount +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeString(this.subTotal);
        dest.writeString(this.totalProductVat);
        dest.writeString(this.storeDeliveryCharges);
        dest.writeString(this.orderTotal);
        dest.writeString(this.minimumOrderValue);
        dest.writeString(this.customerDeliveryCharges);
        dest.writeString(this.grandTotal);
        dest.writeString(this.additionalCharges);
        dest.writeInt(this.nextDayDeliveryItemCount);
    }
}
