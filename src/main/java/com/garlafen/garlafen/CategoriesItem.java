package com.garlafen.garlafen;

/**
 * One entry of the Bazaar's category strip: an icon and a name.
 */
public class CategoriesItem {

    private int image;
    private String name;

    public CategoriesItem(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
