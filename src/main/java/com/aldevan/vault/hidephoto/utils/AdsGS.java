/*
 * Plain mutable holder of four strings for one ad (Disc, Title, Icon, Link); nothing here checks
 * them, so each stays null until its setter is called.
 */
package com.aldevan.vault.hidephoto.utils;

public class AdsGS {
    private String Disc;
    private String Title;
    private String Icon;
    private String Link;

    public String getDisc() {
        return Disc;
    }

    public void setDisc(String Disc) {
        this.Disc = Disc;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }
}
