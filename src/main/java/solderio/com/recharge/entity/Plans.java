/*
 * Holds one plan's amount, remark, type label, tt value and validity, and can pass between Android
 * components as a Parcelable. Both constructors derive the PLANS category from the label through
 * getType. writeToParcel and the Parcel constructor must agree on a fixed five-string layout.
 * Parceling recomputes type from planType, so a value set through setType without a matching label
 * does not survive a round trip.
 */
package solderio.com.recharge.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Plans implements Parcelable {
    int amt;
    PLANS type;
    String remark;
    double tt;
    String planType;
    String validity;


    public Plans(int amt, String plantype, String remark, double tt, String validity) {
        this.amt = amt;
        this.remark = remark;
        this.tt = tt;
        this.type = getType(plantype);
        this.planType = plantype;
        this.validity = validity;
    }

    /**
     * Matches the label case-sensitively; any unlisted text, such as "2G" or "topup", falls to
     * TWOG, while a null label throws NullPointerException from the string switch.
     */
    private PLANS getType(String plantype) {
        switch (plantype) {
            case "Full Talktime":
                return PLANS.FTT;
            case "3G/4G":
                return PLANS.TFG;
            case "Topup":
                return PLANS.TOPUP;
            case "Special":
                return PLANS.SPL;
            case "Roaming":
                return PLANS.ROAM;
            case "Unlimited":
                return PLANS.UNL;
            default:
                return PLANS.TWOG;
        }
    }

    public int getAmt() {
        return amt;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public PLANS getType() {
        return type;
    }

    public void setType(PLANS type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getTt() {
        return tt;
    }

    public void setTt(double tt) {
        this.tt = tt;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public static Creator getCREATOR() {
        return CREATOR;
    }

    enum PLANS {TWOG, TFG, FTT, TOPUP, SPL, ROAM, UNL}

    /**
     * Android uses this to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Plans createFromParcel(Parcel source) {
            return new Plans(source);
        }

        @Override
        public Plans[] newArray(int size) {
            return new Plans[size];
        }
    };

    /**
     * Reads the five strings in writeToParcel's order; a written amount "199" parses back to 199
     * and "10.5" to tt 10.5, while a non-numeric entry throws NumberFormatException.
     */
    public Plans(Parcel source) {
        String[] strings = new String[5];
        source.readStringArray(strings);
        this.amt=Integer.parseInt(strings[0]);
        this.remark=strings[1];
        this.planType=strings[2];
        this.type=getType(planType);
        this.tt=Double.parseDouble(strings[3]);
        this.validity=strings[4];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slots are 0 amount, 1 remark, 2 label, 3 tt, 4 validity; numbers become decimal text, so
        // a tt of 10.0 is written as "10.0".
        String[] datas = new String[5];
        datas[0]=amt+"";
        datas[1]=remark;
        datas[2]=planType;
        datas[3]=tt+"";
        datas[4]=validity;
        dest.writeStringArray(datas);
    }
}
