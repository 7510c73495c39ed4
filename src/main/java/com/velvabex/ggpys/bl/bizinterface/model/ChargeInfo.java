/*
 * A purchasable VIP/SVIP product with its id, type, price, promotion price and quantity. All are
 * kept as strings, in fields that are public and also wrapped by getters and setters.
 */
package com.velvabex.ggpys.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A VIP/SVIP product of the charge list. Serializable: the lists are passed in fragment arguments.
 */
public class ChargeInfo implements Serializable {
    /**
     * Fixed so that a ChargeInfo serialised into fragment arguments still deserialises after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public String productId;
    public String productType;
    public String price;
    /**
     * Both prices are strings, so comparing promotionPrice with price needs numeric parsing first.
     */
    public String promotionPrice;
    public String quantity;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
