/*
 * Holds an e-commerce order as read from a database row, with its status and the identifiers
 * needed to reply about it. The ResultSet constructor treats seven columns as required and four as
 * optional. getEtapa turns the stored status text into an EtapasTelevendas value.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.EtapasTelevendas;
import br.com.belrelia.integracaolinxio.excecao.BadEtapaException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PedidoEcommerce {

    /**
     * Boxed Integer, yet always non-null when built from a row, since getInt returns 0 for SQL
     * NULL.
     */
    private Integer codigoTelevendas;
    private String status;

    // Dados para retornar o aviso para o eCommerce
    private String messageId;
    private String receiptId;
    private String orderId;
    private String fulfillmentId;
    private Integer codigoFilial;
    private String mktPlaceOrderId;
    private String urlEtiquetaTransporte;
    private String urlEtiquetaTransporteZpl;
    private String plugtoOrderId;

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public PedidoEcommerce() {
    }

    /**
     * Reads the current row, so the cursor must already sit on a row. A missing required column
     * raises SQLException, while the optional ones fall back to null.
     */
    public PedidoEcommerce(ResultSet rs) throws SQLException {
        // A NULL CODIGO_TELEVENDAS or CODIGO_FILIAL arrives as 0, not null.
        setCodigoTelevendas(rs.getInt("CODIGO_TELEVENDAS"));
        setMessageId(rs.getString("ID_MESSAGE"));
        setReceiptId(rs.getString("ID_RECEIPT"));
        setStatus(rs.getString("STATUS"));
        setOrderId(rs.getString("ORDER_ID"));
        setFulfillmentId(rs.getString("ID_FULFILLMENT"));
        setCodigoFilial(rs.getInt("CODIGO_FILIAL"));
        // Each optional column gets its own try, so a result set without MTK_PLACE_ORDER_ID still
        // loads the label URLs and the order id that follow; any exception, not only a missing
        // column, yields null.
        try {
            // The column is spelled MTK_PLACE_ORDER_ID while the field is mktPlaceOrderId, so any
            // rename must change both.
            setMktPlaceOrderId(rs.getString("MTK_PLACE_ORDER_ID"));
        } catch (Exception e) {
            setMktPlaceOrderId(null);
        }
        try {
            setUrlEtiquetaTransporte(rs.getString("URL_ETIQUETA_TRANSPORTE"));
        } catch (Exception e) {
            setUrlEtiquetaTransporte(null);
        }
        try {
            setUrlEtiquetaTransporteZpl(rs.getString("URL_ETIQUETA_TRANSPORTE_ZPL"));
        } catch (Exception e) {
            setUrlEtiquetaTransporteZpl(null);
        }
        try {
            // The column is PLUGGTO_ORDER_ID while the field is plugtoOrderId.
            setPlugtoOrderId(rs.getString("PLUGGTO_ORDER_ID"));
        } catch (Exception e) {
            setPlugtoOrderId(null);
        }
    }

    public Integer getCodigoTelevendas() {
        return codigoTelevendas;
    }

    public void setCodigoTelevendas(Integer codigoTelevendas) {
        this.codigoTelevendas = codigoTelevendas;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Looks up the step matching the status text through EtapasTelevendas.getEtapaPorMensagem,
     * which may throw BadEtapaException; each call repeats the lookup.
     */
    public EtapasTelevendas getEtapa() throws BadEtapaException {
        return EtapasTelevendas.getEtapaPorMensagem(this.getStatus());
    }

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

    public Integer getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(Integer codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getMktPlaceOrderId() {
        return mktPlaceOrderId;
    }

    public void setMktPlaceOrderId(String mktPlaceOrderId) {
        this.mktPlaceOrderId = mktPlaceOrderId;
    }

    public String getUrlEtiquetaTransporte() {
        return urlEtiquetaTransporte;
    }

    public void setUrlEtiquetaTransporte(String urlEtiquetaTransporte) {
        this.urlEtiquetaTransporte = urlEtiquetaTransporte;
    }

    public String getUrlEtiquetaTransporteZpl() {
        return urlEtiquetaTransporteZpl;
    }

    public void setUrlEtiquetaTransporteZpl(String urlEtiquetaTransporteZpl) {
        this.urlEtiquetaTransporteZpl = urlEtiquetaTransporteZpl;
    }

    public String getPlugtoOrderId() {
        return plugtoOrderId;
    }

    public void setPlugtoOrderId(String plugtoOrderId) {
        this.plugtoOrderId = plugtoOrderId;
    }
    
}
