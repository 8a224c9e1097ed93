/*
 * Parcelable bundle of a custom dialog's settings, so they can travel in a Bundle or Intent. The
 * settings are its mode, title, button labels, cancelable flag and icon path. writeToParcel and
 * the Parcel constructor must write and read the six strings in the same order, and CREATOR
 * rebuilds instances from that stream.
 */
package app.payment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomDialogFragmentParcelable implements Parcelable {
    public static final Creator<CustomDialogFragmentParcelable> CREATOR = new Creator() {

        public CustomDialogFragmentParcelable createFromParcel(Parcel source) {
            return new CustomDialogFragmentParcelable(source);
        }

        public CustomDialogFragmentParcelable[] newArray(int size) {
            return new CustomDialogFragmentParcelable[size];
        }
    };
    public String mode;
    public String title;
    public String positiveButton;
    public String negativeButton;
    /**
     * The default is "Y". The Parcel constructor overwrites it with whatever was written, null
     * included.
     */
    public String isCancelable = "Y";
    public String iconPath;

    public CustomDialogFragmentParcelable() {
    }

    public CustomDialogFragmentParcelable(Parcel in) {
        this.mode = in.readString();
        this.title = in.readString();
        this.positiveButton = in.readString();
        this.negativeButton = in.readString();
        this.isCancelable = in.readString();
        this.iconPath = in.readString();
    }

    /**
     * Returns an empty string in place of null, so callers need no null check.
     */
    public String getIconPath() {
        return (iconPath == null) ? "" : iconPath;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "CustomDialogFragmentParcelable{" +
                "mode='" + mode + '\'' +
                ", title='" + title + '\'' +
                ", positiveButton='" + positiveButton + '\'' +
                ", negativeButton='" + negativeButton + '\'' +
                ", isCancelable='" + isCancelable + '\'' +
                ", iconPath='" + iconPath + '\'' +
                '}';
    }

    /**
     * The write order must match the Parcel constructor exactly. A new field has to be added at
     * the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeString(this.title);
        dest.writeString(this.positiveButton);
        dest.writeString(this.negativeButton);
        dest.writeString(this.isCancelable);
        dest.writeString(iconPath);
    }

}
