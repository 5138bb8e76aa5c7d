/*
 * Gson model for the ad type list from getadstype/: "adstypedata" holds one AdTypeData per type
 * with its order, name and id as strings. The count and success numbers beside it default to 0
 * when missing.
 */
package com.aldevan.vault.hidephoto.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdType {
    /**
     * Null if the response has no "adstypedata" key.
     */
    @SerializedName("adstypedata")
    private List<AdTypeData> data;
    @SerializedName("count")
    private int count;
    @SerializedName("success")
    private int success;

    public List<AdTypeData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    /**
     * A non-static inner class, unlike Ad.AdData, so each instance carries a reference to an
     * enclosing AdType.
     */
    public class AdTypeData {
        @SerializedName("TypeOrder")
        private String TypeOrder;
        @SerializedName("TypeName")
        private String TypeName;
        @SerializedName("TypeID")
        private String TypeID;

        public String getTypeOrder() {
            return TypeOrder;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeOrder(String TypeOrder) {
            this.TypeOrder = TypeOrder;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }
    }
}
