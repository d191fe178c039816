/*
 * Holds one set-top box's name and description together with its list of Plans. A Providers object
 * keeps a list of these, so the data runs from provider to box to plans.
 */
package solderio.com.dth.entity;

import java.util.ArrayList;

public class Packages {
    ArrayList<Plans> packages;
    String ser_top_box_desc;
    String set_top_box_name ;

    /**
     * Stores the list reference as given, so later changes made through the caller's list also
     * show through getPackages.
     */
    public Packages(ArrayList<Plans> packages, String ser_top_box_desc, String set_top_box_name) {
        this.packages = packages;
        this.ser_top_box_desc = ser_top_box_desc;
        this.set_top_box_name = set_top_box_name;
    }

    public ArrayList<Plans> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<Plans> packages) {
        this.packages = packages;
    }

    public String getSer_top_box_desc() {
        return ser_top_box_desc;
    }

    public void setSer_top_box_desc(String ser_top_box_desc) {
        this.ser_top_box_desc = ser_top_box_desc;
    }

    public String getSet_top_box_name() {
        return set_top_box_name;
    }

    public void setSet_top_box_name(String set_top_box_name) {
        this.set_top_box_name = set_top_box_name;
    }
}
