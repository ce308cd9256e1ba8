/*
 * Cancellation (an order exception) published to LinxIO: the products, refund, invoice and reason.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoOrderException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * On reading, Jackson skips JSON properties that match no field. On writing, it leaves out every
 * null field, so refund, invoice and cancelReason are absent from the body until they are set. The
 * three boolean fields are primitives, so they are always written, as false when never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CancelamentoPedido {

    /**
     * Kept as the caller's text; nothing here parses it or checks its format.
     */
    private String createdAt;
    private String fulfillmentId;
    /**
     * Primitive, so a cancellation built with the no-argument constructor reports partial as false
     * instead of omitting it.
     */
    private boolean partial;
    /**
     * Stored and returned as the same list reference, so a caller that changes the list after
     * setting it changes what gets serialized.
     */
    private List<ProdutoCancelado> products;
    private String orderId;
    private boolean returnToStock;
    private boolean refundFreight;
    /**
     * When null, the type is left out of the JSON like any other null field.
     */
    private TipoOrderException type;
    private Refund refund;
    private Invoice invoice;
    private String cancelReason;

    public CancelamentoPedido() {
    }

    /**
     * Fills every field except refund, invoice and cancelReason. Those stay null and are omitted
     * from the JSON unless their setters are called afterwards.
     */
    public CancelamentoPedido(String createdAt, String fulfillmentId, boolean partial, List<ProdutoCancelado> products,
            String orderId, boolean returnToStock, boolean refundFreight, TipoOrderException type) {
        this.createdAt = createdAt;
        this.fulfillmentId = fulfillmentId;
        this.partial = partial;
        this.products = products;
        this.orderId = orderId;
        this.returnToStock = returnToStock;
        this.refundFreight = refundFreight;
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public List<ProdutoCancelado> getProducts() {
        return products;
    }

    public void setProducts(List<ProdutoCancelado> products) {
        this.products = products;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isReturnToStock() {
        return returnToStock;
    }

    public void setReturnToStock(boolean returnToStock) {
        this.returnToStock = returnToStock;
    }

    public boolean isRefundFreight() {
        return refundFreight;
    }

    public void setRefundFreight(boolean refundFreight) {
        this.refundFreight = refundFreight;
    }

    public TipoOrderException getType() {
        return type;
    }

    public void setType(TipoOrderException type) {
        this.type = type;
    }

    public Refund getRefund() {
        return refund;
    }

    public void setRefund(Refund refund) {
        this.refund = refund;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

}
