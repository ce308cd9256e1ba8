/*
 * One item of a fulfillment: SKU id and quantity.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson fills the SKU id and quantity from the JSON and ignores other keys. Both stay null when
 * absent, and null ones are omitted when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemFulfillment {

    private String skuId;
    /**
     * Boxed, so a missing quantity is null rather than 0.
     */
    private Integer quantity;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

}
