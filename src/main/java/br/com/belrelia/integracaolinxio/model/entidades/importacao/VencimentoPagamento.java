/*
 * Due part of a payment and the application that charges it.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Pairs a due amount with the id of the application behind it. Jackson fills both from the JSON,
 * skipping unknown keys, and leaves either null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VencimentoPagamento {

    /**
     * Boxed: null means no amount was sent, which is distinct from 0.
     */
    private Double amount;
    private String applicationId;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

}
