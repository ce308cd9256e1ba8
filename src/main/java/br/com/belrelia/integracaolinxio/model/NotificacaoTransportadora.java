/*
 * Notice to the carrier of a shipment: order, customer, branch, shipment and invoices.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.model.entidades.exportacao.FilialExportacao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;

/**
 * Null fields are left out when written, so a notice with no customer, location or shipment simply
 * lacks those keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificacaoTransportadora {

    private String orderId;
    private String fulfillmentId;
    /**
     * Free text; no channel values are checked here.
     */
    private String channelType;
    private OrderCustomer customer;
    /**
     * The branch is a FilialExportacao, written under the key location according to that class's
     * own mapping.
     */
    private FilialExportacao location;
    private Shipment shipment;
    /**
     * Plain text passed through without parsing.
     */
    private String updatedAt;
    /**
     * Starts empty, so invoices can be appended through getInvoices at once, and an empty list is
     * written as an empty array. Only setInvoices(null) removes the key.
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

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public OrderCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(OrderCustomer customer) {
        this.customer = customer;
    }

    public FilialExportacao getLocation() {
        return location;
    }

    public void setLocation(FilialExportacao location) {
        this.location = location;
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

    public List<Invoice> getInvoices() {
        return invoices;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setInvoices(List<Invoice> invoices) {
        this.invoices = invoices;
    }

}
