/*
 * Parcelable carrying the four strings that tell a product-list screen what to load. The Parcel
 * constructor reads them in exactly the order writeToParcel writes them, and the getters only
 * return the fields.
 */
package app.payment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a product list shows: type "productByCategory" (the products of categoryId) or
 * "categoryMenu" (the list named by code), under the heading title.
 */
public class IntentValues implements Parcelable {
    /**
     * Android finds this static CREATOR when unparcelling, and it rebuilds each object through the
     * Parcel constructor.
     */
    public static final Creator<IntentValues> CREATOR = new Creator<IntentValues>() {

        public IntentValues createFromParcel(Parcel source) {
            return new IntentValues(source);
        }

        public IntentValues[] newArray(int size) {
            return new IntentValues[size];
        }
    };
    public String type;
    public String title;
    public String code;
    public String categoryId;

    public IntentValues() {
    }

    public IntentValues(Parcel in) {
        // The order type, title, code, categoryId must match writeToParcel. A null field comes
        // back as null, because readString returns what writeString wrote.
        this.type = in.readString();
        this.title = in.readString();
        this.code = in.readString();
        this.categoryId = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.code);
        dest.writeString(this.categoryId);
    }
}
