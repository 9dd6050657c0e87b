package com.garlafen.garlafen;

/**
 * One product image: a file name under productimages/ in Firebase Storage.
 */
public class ImageDetail {

    private String imageName;

    public ImageDetail(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }
}
