package solderio.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's category menu: each entry of "menu" is a Menu, whose "sub_category" entries are
 * SubCategory items, which hold a further "sub_category" list of their own.
 */
public class Categories {

    public static class Menu {

        @SerializedName("group_id")
        @Expose
        private String groupId;
        @SerializedName("group_category")
        @Expose
        private String groupCategory;
        @SerializedName("sub_category")
        @Expose
        private List<SubCategory> subCategory = new ArrayList<>();

        /** Used by Gson, so that a menu without sub-categories keeps an empty list. */
        private Menu() {
        }

        public Menu(String groupId, String groupCategory) {
            this.groupId = groupId;
            this.groupCategory = groupCategory;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupCategory() {
            return groupCategory;
        }

        public List<SubCategory> getSubCategory() {
            return subCategory;
        }
    }

    public static class SubCategory {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("product_name")
        @Expose
        private String productName;
        @SerializedName("sub_category")
        @Expose
        private List<SubCategory> subCategory = new ArrayList<>();

        private SubCategory() {
        }

        public SubCategory(String id, String productName) {
            this.id = id;
            this.productName = productName;
        }

        public String getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public List<SubCategory> getSubCategory() {
            return subCategory;
        }
    }
}
