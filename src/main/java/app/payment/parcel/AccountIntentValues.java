/*
 * Parcelable holder of four strings passed between account screens inside an Intent. The Parcel
 * constructor and writeToParcel must handle the fields in the same order.
 */
package app.payment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried through the account screens: flowType is "linkYourAccount", "FPAccountVerify" or
 * "VerifyFPCustomer".
 */
public class AccountIntentValues implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances. newArray returns an array of the
     * given size with every slot null.
     */
    public static final Creator<AccountIntentValues> CREATOR = new Creator<AccountIntentValues>() {

        public AccountIntentValues createFromParcel(Parcel source) {
            return new AccountIntentValues(source);
        }

        public AccountIntentValues[] newArray(int size) {
            return new AccountIntentValues[size];
        }
    };
    public String flowType;
    public String customerId;
    public String mobileNumber;
    public String phoneCode;

    public AccountIntentValues() {
    }

    public AccountIntentValues(Parcel in) {
        // Reads in the order writeToParcel writes: flowType, customerId, mobileNumber, phoneCode.
        // Reordering either side shifts values into the wrong fields.
        this.flowType = in.readString();
        this.customerId = in.readString();
        this.mobileNumber = in.readString();
        this.phoneCode = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flowType);
        dest.writeString(this.customerId);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.phoneCode);
    }
}
