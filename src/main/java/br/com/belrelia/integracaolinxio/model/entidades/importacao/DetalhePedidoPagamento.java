/*
 * Holds one payment row of an order, filled from a JDBC ResultSet and sent out as JSON. The
 * constructor reads each column by name and passes it through the matching setter. Three text
 * columns are turned into enum constants, and the getters and setters give plain access to the
 * fields afterwards.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusPagamento;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.enums.TipoPagamento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Null fields are left out when the object is written as JSON, and unknown JSON properties are
 * skipped when it is read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetalhePedidoPagamento {
    private int codigoTelevendas;
    private String orderId;
    private Double valorPagamento;
    private String applicationId;
    private TipoPagamento tipoPagamento;
    private StatusPagamento statusPagamento;
    private StatusPedido statusPedido;

    /**
     * The cursor must already sit on a row, and that row must have all seven named columns, or
     * getInt/getString throws SQLException.
     */
    public DetalhePedidoPagamento(ResultSet rs) throws SQLException {
        setCodigoTelevendas(rs.getInt("CODIGO_TELEVENDAS"));
        setOrderId(rs.getString("ORDER_ID"));
        // getDouble returns 0.0 when the column is SQL NULL, so valorPagamento is never null when
        // built here, even though the field type allows null.
        setValorPagamento(rs.getDouble("VALOR_PAGAMENTO"));
        setApplicationId(rs.getString("APPLICATION_ID"));
        // Enum.valueOf needs the exact constant name: a NULL column throws NullPointerException,
        // and a text with no matching constant throws IllegalArgumentException, which ends
        // construction. The same holds for the two lines after it.
        setTipoPagamento(TipoPagamento.valueOf(rs.getString("TIPO_PAGAMENTO")));
        setStatusPagamento(StatusPagamento.valueOf(rs.getString("STATUS_PAGAMENTO")));
        setStatusPedido(StatusPedido.valueOf(rs.getString("STATUS_PEDIDO")));
    }

    public int getCodigoTelevendas() {
        return codigoTelevendas;
    }

    public void setCodigoTelevendas(int codigoTelevendas) {
        this.codigoTelevendas = codigoTelevendas;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Double getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(Double valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public TipoPagamento getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(TipoPagamento tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public StatusPagamento getStatusPagamento() {
        return statusPagamento;
    }

    public void setStatusPagamento(StatusPagamento statusPagamento) {
        this.statusPagamento = statusPagamento;
    }

    public StatusPedido getStatusPedido() {
        return statusPedido;
    }

    public void setStatusPedido(StatusPedido statusPedido) {
        this.statusPedido = statusPedido;
    }
}
