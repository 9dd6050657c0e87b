/*
 * Holds one product's name, id, category, price, description and up to four image file names as
 * plain strings, with a getter and a setter for each. The constructor fills the name, id, category
 * and first image name, and the other fields stay null until their setters are called.
 */
package com.garlafen.garlafen;

public class ProductDetails {

    // Variable of Constructor
    private String productName, productId, productCategory,imageName0;

    // Variable
    private String productDescription, imageName1, imageName2, imageName3, productPrice;

    /**
     * ProductDetailAdapter reads the category to choose its row layout, imageName0 to fetch the
     * row image, and the name and id for the row text and the click, so these four values are all
     * that a listed item needs.
     */
    public ProductDetails(String productName, String productId, String productCategory, String imageName0) {
        this.productName = productName;
        this.productId = productId;
        this.productCategory = productCategory;
        this.imageName0 = imageName0;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    public void setImageName3(String imageName3) {
        this.imageName3 = imageName3;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getImageName1() {
        return imageName1;
    }

    public String getImageName2() {
        return imageName2;
    }

    public String getImageName3() {
        return imageName3;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    public void setImageName0(String imageName0) {
        this.imageName0 = imageName0;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getImageName0() {
        return imageName0;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns null unless setProductPrice was called, since the constructor leaves the price
     * unset.
     */
    public String getProductPrice() {
        return productPrice;
    }
}
