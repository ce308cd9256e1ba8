/*
 * Shipment of a fulfillment: address, values, carrier, method, dates, tracking and volumes. Also
 * read from one row of INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_BUS_CARRIER.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoDadoEntrega;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Jackson bean for the shipment of a fulfillment, which can also be built from one database row of
 * carrier data. The no-argument constructor serves JSON mapping. The ResultSet constructor copies
 * carrier name, freight, discount, delivery estimates and tracking into the same fields, leaving
 * address, type and volumes null. Null fields are dropped when it is written, so a row-built
 * shipment serializes only what the row held.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Shipment {

    private EnderecoEntrega address;
    private Double amount;
    private Double cost;
    private Double discount;
    private String carrier;
    private String method;
    private String deliveryDate;
    private Double daysToDelivery;
    private String trackingCode;
    private String trackingUrl;
    private TipoDadoEntrega type;
    private List<Volume> volumes;

    public Shipment() {
    }

    /**
     * Reads the carrier data stored by IntegracaoDao.inserirDadosBusCarrier.
     */
    public Shipment(ResultSet rs) throws SQLException {
        // Columns are read by label from the current row, so the caller must already have moved
        // the cursor onto a row, and a missing column throws SQLException.
        setCarrier(rs.getString("NOME_TRANSPORTADORA"));
        // VLR_FRETE is read twice: a SQL NULL maps to a null cost, otherwise the BigDecimal
        // becomes a double, so 12.50 gives 12.5.
        setCost(rs.getBigDecimal("VLR_FRETE") == null ? null : rs.getBigDecimal("VLR_FRETE").doubleValue());
        // amount copies cost, so both carry the same freight value; a null freight leaves both
        // null, and both are then left out of the JSON.
        setAmount(getCost());
        // DIAS_ENTREGA is read as text and parsed, so "5" gives 5.0; text that is not a number
        // throws NumberFormatException out of the constructor.
        setDaysToDelivery(rs.getString("DIAS_ENTREGA") == null ? null : Double.valueOf(rs.getString("DIAS_ENTREGA")));
        // The estimated date is kept as the text the driver returns, with no parsing.
        setDeliveryDate(rs.getString("DATA_EST_ENTREGA"));
        // Same null handling as the freight: a SQL NULL discount stays null rather than becoming
        // 0.
        setDiscount(rs.getBigDecimal("VLR_DESCONTO") == null ? null : rs.getBigDecimal("VLR_DESCONTO").doubleValue());
        setMethod(rs.getString("DS_METODO"));
        setTrackingCode(rs.getString("COD_RASTREIO"));
        setTrackingUrl(rs.getString("URL_RASTREIO"));
    }

    public EnderecoEntrega getAddress() {
        return address;
    }

    public void setAddress(EnderecoEntrega address) {
        this.address = address;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Double getDaysToDelivery() {
        return daysToDelivery;
    }

    public void setDaysToDelivery(Double daysToDelivery) {
        this.daysToDelivery = daysToDelivery;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public TipoDadoEntrega getType() {
        return type;
    }

    public void setType(TipoDadoEntrega type) {
        this.type = type;
    }

    public List<Volume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<Volume> volumes) {
        this.volumes = volumes;
    }

}
