/*
 * An item of a PluggTo order.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Holds the SKU, quantity and price of one order item as Jackson reads them, ignoring unknown
 * keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Items {

    private String sku;
    /**
     * A Double rather than an integer, so a quantity such as 2.0 or 1.5 is kept as sent; a missing
     * value is null.
     */
    private Double quantity;
    private Double price;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

}
