/*
 * Holds one order's status snapshot from a query row: the order ids, the e-commerce status, the
 * last status sent and the current step.
 */
package br.com.belrelia.integracaolinxio.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PedidoStatus {
    
    private Integer codigoTelevendas;
    private String orderId;
    private String statusEcommerce;
    private String statusEnviado;
    private String statusAtualTelevendas;
    
    /**
     * Copies five columns from the current row; ULTIMO_STATUS_ENVIADO fills statusEnviado and
     * ETAPA_ATUAL_TELEVENDAS fills statusAtualTelevendas. Any missing column raises SQLException.
     */
    public PedidoStatus(ResultSet rs) throws SQLException {
        // JDBC getInt turns SQL NULL into 0, so codigoTelevendas is 0 rather than null for such a
        // row.
        setCodigoTelevendas(rs.getInt("CODIGO_TELEVENDAS"));
        setOrderId(rs.getString("ORDER_ID"));
        setStatusEcommerce(rs.getString("STATUS_ECOMMERCE"));
        setStatusEnviado(rs.getString("ULTIMO_STATUS_ENVIADO"));
        setStatusAtualTelevendas(rs.getString("ETAPA_ATUAL_TELEVENDAS"));
    }

    public Integer getCodigoTelevendas() {
        return codigoTelevendas;
    }

    public void setCodigoTelevendas(Integer codigoTelevendas) {
        this.codigoTelevendas = codigoTelevendas;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatusEcommerce() {
        return statusEcommerce;
    }

    public void setStatusEcommerce(String statusEcommerce) {
        this.statusEcommerce = statusEcommerce;
    }

    public String getStatusEnviado() {
        return statusEnviado;
    }

    public void setStatusEnviado(String statusEnviado) {
        this.statusEnviado = statusEnviado;
    }

    public String getStatusAtualTelevendas() {
        return statusAtualTelevendas;
    }

    public void setStatusAtualTelevendas(String statusAtualTelevendas) {
        this.statusAtualTelevendas = statusAtualTelevendas;
    }
    
}
