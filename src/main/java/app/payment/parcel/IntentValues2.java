package app.payment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried through the account screens: flowType is "linkYourAccount", "FPAccountVerify" or
 * "VerifyFPCustomer".
 */
public class IntentValues2 implements Parcelable {
    public static final Creator<IntentValues2> CREATOR = new Creator<IntentValues2>() {

        public IntentValues2 createFromParcel(Parcel source) {
            return new IntentValues2(source);
        }

        public IntentValues2[] newArray(int size) {
            return new IntentValues2[size];
        }
    };
    public String flowType;
    public String customerId;
    public String mobileNumber;
    public String phoneCode;

    public IntentValues2() {
    }

    public IntentValues2(Parcel in) {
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
