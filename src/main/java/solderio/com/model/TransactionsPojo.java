package solderio.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of data.transactions in the wallet and card histories. "details" is an object; its
 * optional "parameters" object is kept as JSON text by the screens through setParamerter.
 */
public class TransactionsPojo {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("indicator")
    @Expose
    private String indicator;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("details")
    @Expose
    private Details details;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getIndicator() {
        return indicator;
    }

    public String getDescription() {
        return description;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {

        /** Not read from JSON: set from details.parameters by the screens. */
        private transient String paramerter = "";

        public String getParamerter() {
            return paramerter;
        }

        public void setParamerter(String paramerter) {
            this.paramerter = paramerter;
        }
    }
}
