/*
 * Status of a fulfillment published to LinxIO, with its shipment or pickup data and invoices.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.StatusEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoEntrega;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson omits null fields on writing, so shipment and pickup each appear only when set. Nothing
 * here stops both, or neither, from being set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FulfillmentStatus {

    private String orderId;
    private String fulfillmentId;
    private String locationId;
    /**
     * When null, the status is left out of the published JSON.
     */
    private StatusEntrega status;
    private TipoEntrega type;
    /**
     * Both timestamps are plain text passed through unchanged; deliveredAt stays absent from the
     * JSON while it is null.
     */
    private String updatedAt;
    private String deliveredAt;
    private Shipment shipment;
    private Pickup pickup;
    /**
     * Starts as an empty list so invoices can be added through getInvoices without a null check.
     * An empty list is not null, so it is still written as an empty array, whereas
     * setInvoices(null) drops the key.
     */
    private List<Invoice> invoices = new ArrayList<>();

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

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public StatusEntrega getStatus() {
        return status;
    }

    public void setStatus(StatusEntrega status) {
        this.status = status;
    }

    public TipoEntrega getType() {
        return type;
    }

    public void setType(TipoEntrega type) {
        this.type = type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public Shipment getShipment() {
        return shipment;
    }

    public void setShipment(Shipment shipment) {
        this.shipment = shipment;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    /**
     * Replaces the list reference; the given list is not copied.
     */
    public void setInvoices(List<Invoice> invoices) {
        this.invoices = invoices;
    }

}
