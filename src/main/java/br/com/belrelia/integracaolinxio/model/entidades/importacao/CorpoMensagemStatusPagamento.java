/*
 * Body of a payment status message consumed from LinxIO.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusPagamento;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Jackson fills the order id, status and payments through the setters, skipping unknown keys and
 * leaving missing ones null. With default mapper settings the status text must match a
 * StatusPagamento constant, because ignoring unknown keys does not cover unknown enum values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpoMensagemStatusPagamento {

    private String orderId;
    private StatusPagamento status;
    /**
     * Null rather than empty when the message has no payments key, so callers that iterate it need
     * a null check.
     */
    private List<Pagamento> payments;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public StatusPagamento getStatus() {
        return status;
    }

    public void setStatus(StatusPagamento status) {
        this.status = status;
    }

    public List<Pagamento> getPayments() {
        return payments;
    }

    public void setPayments(List<Pagamento> payments) {
        this.payments = payments;
    }

}
