/*
 * Body of an order message consumed from LinxIO.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusPagamento;
import br.com.belrelia.integracaolinxio.enums.StatusPedidoLinxIO;
import br.com.belrelia.integracaolinxio.enums.TipoCanal;
import br.com.belrelia.integracaolinxio.model.EnderecoEntrega;
import br.com.belrelia.integracaolinxio.model.OrderCustomer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Jackson bean for the body of an order message. It holds the order id and placement time, order,
 * payment and channel status as enums, the customer and billing address, and lists of items,
 * fulfillments and payments. It also carries discount, total, notes and marketplace details. The
 * two nested classes model the details object, whose marketplace part carries the marketplace
 * name, group and the order id the marketplace gave. Unknown properties are skipped at every
 * level. Null fields of the outer object are omitted when it is written, but the nested classes
 * have no such rule, so their nulls are written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpoMensagemPedido {

    private String orderId;
    /**
     * Placement time is kept as the text received, with no date parsing.
     */
    private String placedAt;
    /**
     * There are three enum fields: under Jackson's default handling, a status, payment status or
     * channel text that matches no constant fails the whole message.
     */
    private StatusPedidoLinxIO status;
    private StatusPagamento paymentStatus;
    private TipoCanal channelType;
    private OrderCustomer customer;
    private EnderecoEntrega billingAddress;
    /**
     * Lists stay null when their key is absent, so an order with no fulfillments key gives null,
     * not an empty list.
     */
    private List<ItemPedidoEcommerce> items;
    private List<Fulfillment> fulfillments;
    private List<Pagamento> payments;
    /**
     * Boxed Doubles, so a missing discount or total stays null rather than 0, and callers must
     * check before unboxing or doing arithmetic.
     */
    private Double discount;
    private Double total;
    private String notes;
    /**
     * Optional nesting: details and then marketplace may each be null, so reading the marketplace
     * order id means checking both levels.
     */
    private DetalhesPedido details;

    /**
     * Details of the order, such as the marketplace it came from.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DetalhesPedido {
        /**
         * Only the marketplace is mapped; other keys inside details are dropped by ignoreUnknown.
         */
        private Marketplace marketplace;

        public Marketplace getMarketplace() { return marketplace; }
        public void setMarketplace(Marketplace marketplace) { this.marketplace = marketplace; }
    }

    /**
     * Marketplace of an order: its name, group and the order id it gave.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Marketplace {
        private String name;
        private String group;
        /**
         * The order id given by the marketplace, kept apart from the outer orderId.
         */
        private String referenceOrderId;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getGroup() { return group; }
        public void setGroup(String group) { this.group = group; }
        public String getReferenceOrderId() { return referenceOrderId; }
        public void setReferenceOrderId(String referenceOrderId) { this.referenceOrderId = referenceOrderId; }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlacedAt() {
        return placedAt;
    }

    public void setPlacedAt(String placedAt) {
        this.placedAt = placedAt;
    }

    public StatusPedidoLinxIO getStatus() {
        return status;
    }

    public void setStatus(StatusPedidoLinxIO status) {
        this.status = status;
    }

    public StatusPagamento getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(StatusPagamento paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public TipoCanal getChannelType() {
        return channelType;
    }

    public void setChannelType(TipoCanal channelType) {
        this.channelType = channelType;
    }

    public OrderCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(OrderCustomer customer) {
        this.customer = customer;
    }

    public EnderecoEntrega getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(EnderecoEntrega billingAddress) {
        this.billingAddress = billingAddress;
    }

    public List<ItemPedidoEcommerce> getItems() {
        return items;
    }

    public void setItems(List<ItemPedidoEcommerce> items) {
        this.items = items;
    }

    public List<Fulfillment> getFulfillments() {
        return fulfillments;
    }

    public void setFulfillments(List<Fulfillment> fulfillments) {
        this.fulfillments = fulfillments;
    }

    public List<Pagamento> getPayments() {
        return payments;
    }

    public void setPayments(List<Pagamento> payments) {
        this.payments = payments;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public DetalhesPedido getDetails() {
        return details;
    }

    public void setDetails(DetalhesPedido details) {
        this.details = details;
    }

}
