/*
 * Holds the data for one menu row: an int title and image, an optional customTitle and the
 * RecyclerAction run for that row. The fields are public and also have getters and setters.
 */
package com.veldefen.counterface;

public class MenuItemModel {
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
     * With this constructor customTitle stays null.
     */
    public MenuItemModel(int title, int image, RecyclerAction activity) {
        this.title = title;
        this.image = image;
        this.activity = activity;

    }

    public MenuItemModel(int title, int image, String customTitle, RecyclerAction activity) {

        this.title = title;
        this.customTitle = customTitle;
        this.image = image;
        this.activity = activity;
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

    public RecyclerAction getActivity() {
        return activity;
    }

    public void setActivity(RecyclerAction activity) {
        this.activity = activity;
    }

    public RecyclerAction activity;


}
