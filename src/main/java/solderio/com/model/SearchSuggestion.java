/*
 * Maps product search results through Gson: each ProductDetail takes the "title" and "product_id"
 * keys of one entry, and its getters return those strings unchanged.
 */
package solderio.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Product search answers: each entry of "product_details" is a ProductDetail.
 */
public class SearchSuggestion {

    public static class ProductDetail {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("product_id")
        @Expose
        private String productId;

        public String getTitle() {
            return title;
        }

        public String getProductId() {
            return productId;
        }
    }
}
