/*
 * Holds one plan's margin, amount, code, description and name, and makes it Parcelable so it can
 * be passed between Android components. writeToParcel flattens all five fields into one string
 * array by position. The Parcel constructor, reached through CREATOR, rebuilds the fields from
 * that array.
 */
package solderio.com.dth.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Plans implements Parcelable {
    String margin;
    int package_amount;
    String package_code;
    String package_desc;
    String package_name;

    public Plans(String margin, int package_amount, String package_code, String package_desc, String package_name) {
        this.margin = margin;
        this.package_amount = package_amount;
        this.package_code = package_code;
        this.package_desc = package_desc;
        this.package_name = package_name;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public int getPackage_amount() {
        return package_amount;
    }

    public void setPackage_amount(int package_amount) {
        this.package_amount = package_amount;
    }

    public String getPackage_code() {
        return package_code;
    }

    public void setPackage_code(String package_code) {
        this.package_code = package_code;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public void setPackage_desc(String package_desc) {
        this.package_desc = package_desc;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Android looks up this static field by name to rebuild Plans objects from a Parcel; newArray
     * only allocates an empty typed array of the requested size.
     */
    public static final  Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public Plans createFromParcel (Parcel parcel) {
            return new Plans(parcel);
        }
        @Override
        public Plans[] newArray(int i) {
            return new Plans[i];
        }
    };

    /**
     * Expects exactly the five-string array that writeToParcel produces; readStringArray fails if
     * the array length in the parcel is different.
     */
    public Plans (Parcel pc) {

        String[] data = new String [5];

        pc.readStringArray(data);
        // order should be the same in read and write.

        this.package_amount = Integer.parseInt(data[0]);
        this.margin = data[1];
        this.package_code = data[2];
        this.package_desc = data[3];
        this.package_name = data[4];

    }


    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int amount becomes text here and is parsed back with Integer.parseInt on read, so
        // 299 travels as "299". Index 0 is the amount, then margin, code, description and name.
        dest.writeStringArray(new String[] {this.package_amount + "",
                this.margin,
                this.package_code,
                this.package_desc + "",
                this.package_name});
    }

    public static Parcelable.Creator getCREATOR() {
        return CREATOR;
    }
}
