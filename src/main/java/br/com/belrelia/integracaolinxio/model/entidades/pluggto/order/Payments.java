/*
 * A payment of a PluggTo order.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The underscored field names reach the JSON directly: Jackson derives the property names
 * payment_type and payment_total from the getters and setters. Renaming these accessors therefore
 * changes the keys read and written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Payments {

    private String payment_type;
    private Double payment_total;

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public Double getPayment_total() {
        return payment_total;
    }

    public void setPayment_total(Double payment_total) {
        this.payment_total = payment_total;
    }

}
