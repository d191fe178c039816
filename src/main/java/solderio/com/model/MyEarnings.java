/*
 * Holds a Gson-mapped earnings response: a status flag plus a list of earning entries, each filled
 * from the JSON keys named in its SerializedName annotations, with getters and setters that only
 * read and write the fields.
 */
package solderio.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyEarnings {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Bound to the JSON key spelled "earining_details", so the server key must match this spelling
     * exactly; when the key is absent the list stays null, as initialised here.
     */
    @SerializedName("earining_details")
    @Expose
    private List<EariningDetail> eariningDetails = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<EariningDetail> getEariningDetails() {
        return eariningDetails;
    }

    public void setEariningDetails(List<EariningDetail> eariningDetails) {
        this.eariningDetails = eariningDetails;
    }

    /**
     * One earning entry of the list; every value is kept as it arrives in the JSON, with strings
     * left unparsed and the retailer field held as an Integer.
     */
    public class EariningDetail {

        @SerializedName("delivery_date")
        @Expose
        private String deliveryDate;
        /**
         * Although the key is retailer_name, the value is read as an Integer, so a non-numeric
         * JSON value here makes Gson throw while parsing the whole response.
         */
        @SerializedName("retailer_name")
        @Expose
        private Integer retailerName;
        @SerializedName("earning_type")
        @Expose
        private String earningType;
        /**
         * The amount stays a String, so any caller needing arithmetic must parse it itself and
         * handle a malformed value.
         */
        @SerializedName("earning_amount")
        @Expose
        private String earningAmount;
        @SerializedName("product_name")
        @Expose
        private String productName;
        @SerializedName("retailer_image")
        @Expose
        private String retailerImage;

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public Integer getRetailerName() {
            return retailerName;
        }

        public void setRetailerName(Integer retailerName) {
            this.retailerName = retailerName;
        }

        public String getEarningType() {
            return earningType;
        }

        public void setEarningType(String earningType) {
            this.earningType = earningType;
        }

        public String getEarningAmount() {
            return earningAmount;
        }

        public void setEarningAmount(String earningAmount) {
            this.earningAmount = earningAmount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRetailerImage() {
            return retailerImage;
        }

        public void setRetailerImage(String retailerImage) {
            this.retailerImage = retailerImage;
        }

    }
}
