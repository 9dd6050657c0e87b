/*
 * Holds one order's values for display, all as strings, set once in the constructor and never
 * changed.
 */
package com.garlafen.garlafen;

/**
 * One order of the signed-in user, read from tblProduct/<productId>/order/<orderId>.
 */
public class orderList {

    /**
     * productId and orderId are stored but have no getters, so only code in this class can read
     * them.
     */
    private String productName, imageName, status, productId, orderId, date, coin;

    public orderList(String productName, String imageName, String status, String productId, String orderId, String date, String coin) {
        this.productName = productName;
        this.imageName = imageName;
        this.status = status;
        this.productId = productId;
        this.orderId = orderId;
        this.date = date;
        this.coin = coin;
    }

    public String getProductName() {
        return productName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getCoin() {
        return coin;
    }
}
