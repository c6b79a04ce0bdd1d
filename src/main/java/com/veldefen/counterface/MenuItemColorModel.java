/*
 * Holds the data for one menu row that also carries a color: an int title and image, an optional
 * customTitle, the color, and the RecyclerAction whose execute runs the row's onClicked. The
 * fields are public and also have getters and setters, so either path changes the same value.
 */
package com.veldefen.counterface;

public class MenuItemColorModel {
    public int title;
    public int image;

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String customTitle;



    /**
     * With this constructor customTitle stays null, so readers must handle null.
     */
    public MenuItemColorModel(int title, int image, int color, RecyclerAction activity) {
        this.title = title;
        this.image = image;
        this.activity = activity;
        this.color = color;

    }

    public MenuItemColorModel(int title, int image, int color, String customTitle, RecyclerAction activity) {

        this.title = title;
        this.customTitle = customTitle;
        this.image = image;
        this.activity = activity;
        this.color = color;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public RecyclerAction getActivity() {
        return activity;
    }

    public void setActivity(RecyclerAction activity) {
        this.activity = activity;
    }

    public int color;
    public RecyclerAction activity;


}
