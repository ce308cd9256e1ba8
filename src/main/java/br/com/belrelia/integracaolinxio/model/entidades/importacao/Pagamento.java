/*
 * One payment of an order, read from or written to JSON. It holds the balance states, currency,
 * details, fraud result, payment id and status. Fields left null are left out of the output. The
 * two-argument constructor builds a payment that has only balance and details.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.Moeda;
import br.com.belrelia.integracaolinxio.enums.StatusPagamento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields are skipped on write, so a Pagamento built by the two-argument constructor produces
 * JSON with only balance and details.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagamento {
    private InformacoesPagamento balance;
    private Moeda currency;
    private DetalhePagamento details;
    private Fraude fraud;
    private String paymentId;
    private StatusPagamento status;

    public Pagamento() {
    }

    /**
     * Only balance and details are set here; currency, fraud, paymentId and status stay null until
     * their setters are called.
     */
    public Pagamento(InformacoesPagamento informacoesPagamento, DetalhePagamento detalhePagamento) {
        balance = informacoesPagamento;
        details = detalhePagamento;
    }

    public InformacoesPagamento getBalance() {
        return balance;
    }

    public void setBalance(InformacoesPagamento balance) {
        this.balance = balance;
    }

    public Moeda getCurrency() {
        return currency;
    }

    public void setCurrency(Moeda currency) {
        this.currency = currency;
    }

    public DetalhePagamento getDetails() {
        return details;
    }

    public void setDetails(DetalhePagamento details) {
        this.details = details;
    }

    public Fraude getFraud() {
        return fraud;
    }

    public void setFraud(Fraude fraud) {
        this.fraud = fraud;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public StatusPagamento getStatus() {
        return status;
    }

    public void setStatus(StatusPagamento status) {
        this.status = status;
    }
}
