/*
 * One item of an order message.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson binds one order line through the setters and ignores unknown keys. Price, discount and
 * subTotal are read as given, and nothing here recomputes subTotal from price, quantity and
 * discount or checks them against each other.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemPedidoEcommerce {

    private SkuOrder sku;
    /**
     * Primitive, so a line without a quantity key reads as 0, while the boxed money fields read as
     * null.
     */
    private int quantity;
    private Double price;
    private Double discount;
    private Double subTotal;
    /**
     * Maps the JSON keys isGiftPackage and isGiftProduct onto these booleans; both read as false
     * when the key is absent.
     */
    @JsonProperty("isGiftPackage")
    private boolean giftPackage;
    /**
     * A flag separate from the gift package, so an item can be a gift product, gift-wrapped, both
     * or neither.
     */
    @JsonProperty("isGiftProduct")
    private boolean giftProduct;

    public SkuOrder getSku() {
        return sku;
    }

    public void setSku(SkuOrder sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Double subTotal) {
        this.subTotal = subTotal;
    }

    public boolean isGiftPackage() {
        return giftPackage;
    }

    public void setGiftPackage(boolean giftPackage) {
        this.giftPackage = giftPackage;
    }

    public boolean isGiftProduct() {
        return giftProduct;
    }

    public void setGiftProduct(boolean giftProduct) {
        this.giftProduct = giftProduct;
    }

}
