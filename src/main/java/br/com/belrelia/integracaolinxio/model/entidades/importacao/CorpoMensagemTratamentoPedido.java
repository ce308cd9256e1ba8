/*
 * Body of an order-treatment message of the bus carrier.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Holds the two identifiers read from the message. Jackson fills them through the setters and
 * drops unknown keys. Either id stays null when its key is absent, and a null id is left out of
 * any JSON written back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpoMensagemTratamentoPedido {

    private String orderId;
    private String fulfillmentId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

}
