/*
 * Gson model for an ad list response: the top object holds the ads under "adsdata" plus count and
 * success numbers, and each AdData holds one ad's text, images, link and flags. ApiInterface
 * returns it from both getads/ and countads/. Getters only read fields, and Gson fills them by
 * reflection without calling setters.
 */
package com.aldevan.vault.hidephoto.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {

    /**
     * Stays null when the response has no "adsdata" key, so callers should check before iterating.
     */
    @SerializedName("adsdata")
    private List<AdData> data;

    /**
     * A missing key leaves this at 0, so an absent count and a count of zero look the same;
     * success behaves the same way.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("success")
    private int success;

    public List<AdData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    /**
     * Static nested, so an AdData can be created without an enclosing Ad instance.
     */
    public static class AdData {
        private Integer Background;
        @SerializedName("ViewFlag")
        private String ViewFlag;
        /**
         * Every annotated field is a String, so numbers arriving under these keys are read as text
         * and must be parsed before any numeric comparison.
         */
        @SerializedName("AdStar")
        private String AdStar;
        @SerializedName("AdDownload")
        private String AdDownload;
        @SerializedName("AdClick")
        private String AdClick;
        @SerializedName("AdLink")
        private String AdLink;
        private Integer RIcon;
        private String IconType;
        @SerializedName("AdDesc")
        private String AdDesc;
        @SerializedName("AdTitle")
        private String AdTitle;
        @SerializedName("AdIcon")
        private String AdIcon;
        @SerializedName("AdBanner")
        private String AdBanner;
        @SerializedName("AdBigBanner")
        private String AdBigBanner;
        @SerializedName("AdOrder")
        private String AdOrder;
        /**
         * Kept as the raw string from the response; nothing here reads it as a boolean.
         */
        @SerializedName("Enable")
        private String Enable;
        @SerializedName("AdTypeID")
        private String AdTypeID;
        @SerializedName("ID")
        private String ID;

        public Integer getBackground() {
            return Background;
        }

        public String getViewFlag() {
            return ViewFlag;
        }

        public String getAdStar() {
            return AdStar;
        }

        public String getAdDownload() {
            return AdDownload;
        }

        public String getAdClick() {
            return AdClick;
        }

        public String getAdLink() {
            return AdLink;
        }

        public Integer getRIcon() {
            return RIcon;
        }

        public String getIconType() {
            return IconType;
        }

        public String getAdDesc() {
            return AdDesc;
        }

        public String getAdTitle() {
            return AdTitle;
        }

        public String getAdIcon() {
            return AdIcon;
        }

        public String getAdBanner() {
            return AdBanner;
        }

        public String getAdBigBanner() {
            return AdBigBanner;
        }

        public String getAdOrder() {
            return AdOrder;
        }

        public String getEnable() {
            return Enable;
        }

        public String getAdTypeID() {
            return AdTypeID;
        }

        public String getID() {
            return ID;
        }

        /**
         * Setters write the fields directly with no checks, and Gson does not call them when
         * parsing.
         */
        public void setBackground(Integer Background) {
            this.Background = Background;
        }

        public void setViewFlag(String ViewFlag) {
            this.ViewFlag = ViewFlag;
        }

        public void setAdStar(String AdStar) {
            this.AdStar = AdStar;
        }

        public void setAdDownload(String AdDownload) {
            this.AdDownload = AdDownload;
        }

        public void setAdClick(String AdClick) {
            this.AdClick = AdClick;
        }

        public void setAdLink(String AdLink) {
            this.AdLink = AdLink;
        }

        public void setRIcon(Integer RIcon) {
            this.RIcon = RIcon;
        }

        public void setIconType(String IconType) {
            this.IconType = IconType;
        }

        public void setAdDesc(String AdDesc) {
            this.AdDesc = AdDesc;
        }

        public void setAdTitle(String AdTitle) {
            this.AdTitle = AdTitle;
        }

        public void setAdIcon(String AdIcon) {
            this.AdIcon = AdIcon;
        }

        public void setAdBanner(String AdBanner) {
            this.AdBanner = AdBanner;
        }

        public void setAdBigBanner(String AdBigBanner) {
            this.AdBigBanner = AdBigBanner;
        }

        public void setAdOrder(String AdOrder) {
            this.AdOrder = AdOrder;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setAdTypeID(String AdTypeID) {
            this.AdTypeID = AdTypeID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }
    }
}
