/*
 * Body of a delivery status message consumed from LinxIO.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusEntrega;
import br.com.belrelia.integracaolinxio.model.Shipment;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for a delivery status message: the order and fulfillment it concerns, the new
 * status as an enum, the shipment data and the update time as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpoMensagemStatusEntrega {

    private String orderId;
    private String fulfillmentId;
    /**
     * Under Jackson's default enum handling, a status text that matches no constant fails reading.
     */
    private StatusEntrega status;
    /**
     * Reuses Shipment, whose JSON mapping fills address, values, carrier, tracking and volumes
     * from the nested object.
     */
    private Shipment shipment;
    /**
     * Kept as the text received, with no date parsing.
     */
    private String updatedAt;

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

    public StatusEntrega getStatus() {
        return status;
    }

    public void setStatus(StatusEntrega status) {
        this.status = status;
    }

    public Shipment getShipment() {
        return shipment;
    }

    public void setShipment(Shipment shipment) {
        this.shipment = shipment;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
