package com.aldevan.vault.hidephoto.utils;

/**
 * One page of the remove-ads pager: background gradient and icon drawable ids, price and text of
 * the product.
 */
public class ItemsNoAds {
    private int Gradient;
    private int Images;
    private String Price;
    private String Text;

    public int getGradient() {
        return Gradient;
    }

    public void setGradient(int Gradient) {
        this.Gradient = Gradient;
    }

    public int getImages() {
        return Images;
    }

    public void setImages(int Images) {
        this.Images = Images;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }
}
