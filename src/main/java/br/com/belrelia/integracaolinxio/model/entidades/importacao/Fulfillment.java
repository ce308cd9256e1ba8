/*
 * Describes one delivery group of an imported order, as read from JSON. It names the location, the
 * listed items, and a planned date and period kept as raw text. Delivery details sit in either a
 * Shipment or a Pickup object, next to a status and a type enum. Nothing here ties the type to
 * which of shipment or pickup is filled in, so callers must check for null themselves.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoEntrega;
import br.com.belrelia.integracaolinxio.model.Pickup;
import br.com.belrelia.integracaolinxio.model.Shipment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are ignored, so new fields in the feed do not break the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fulfillment {
    private String fulfillmentId;
    /**
     * Null when the JSON has no items key; an empty array gives an empty list instead.
     */
    private List<ItemFulfillment> items;
    private String locationId;
    /**
     * Date and period stay as strings exactly as received; no parsing or check of order between
     * them is done.
     */
    private String scheduledDeliveryDate;
    private String scheduledDeliveryPeriod;
    /**
     * Shipment and pickup are independent fields; both, one or neither may be set.
     */
    private Shipment shipment;
    private StatusEntrega status;
    /**
     * Delivery kind as a TipoEntrega constant; it is kept apart from status, which tracks
     * progress.
     */
    private TipoEntrega type;
    private Pickup pickup;
    /**
     * Free text notes; may be null.
     */
    private String notes;

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getScheduledDeliveryDate() {
        return scheduledDeliveryDate;
    }

    public void setScheduledDeliveryDate(String scheduledDeliveryDate) {
        this.scheduledDeliveryDate = scheduledDeliveryDate;
    }

    public String getScheduledDeliveryPeriod() {
        return scheduledDeliveryPeriod;
    }

    public void setScheduledDeliveryPeriod(String scheduledDeliveryPeriod) {
        this.scheduledDeliveryPeriod = scheduledDeliveryPeriod;
    }

    public Shipment getShipment() {
        return shipment;
    }

    public void setShipment(Shipment shipment) {
        this.shipment = shipment;
    }

    public StatusEntrega getStatus() {
        return status;
    }

    public void setStatus(StatusEntrega status) {
        this.status = status;
    }

    public List<ItemFulfillment> getItems() {
        return items;
    }

    public void setItems(List<ItemFulfillment> items) {
        this.items = items;
    }

    public TipoEntrega getType() {
        return type;
    }

    public void setType(TipoEntrega type) {
        this.type = type;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
