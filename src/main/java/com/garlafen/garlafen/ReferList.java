package com.garlafen.garlafen;

/**
 * One referred user as the refer list shows it: the name and the profile image address.
 */
public class ReferList {

    private String name, imageName;

    public ReferList(String name, String imageName) {
        this.name = name;
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }
}
