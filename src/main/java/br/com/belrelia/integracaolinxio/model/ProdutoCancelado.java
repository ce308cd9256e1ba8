/*
 * One product of an order cancellation.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for one product of a cancellation, holding its SKU id, quantity, price and shipping
 * price; unknown properties are skipped when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProdutoCancelado {

    private String skuId;
    /**
     * Primitive, so NON_NULL never drops it: a quantity absent from the input reads as 0 and is
     * written back as 0.
     */
    private int quantity;
    /**
     * Like quantity, price and shippingPrice are primitives that default to 0.0 and are always
     * serialized.
     */
    private double price;
    private double shippingPrice;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(double shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

}
