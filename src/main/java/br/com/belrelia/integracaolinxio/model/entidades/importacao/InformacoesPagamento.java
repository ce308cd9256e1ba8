/*
 * Groups a payment's balance states, canceled, due and paid, each held as its own nullable object.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InformacoesPagamento {
    private CancelamentoPagamento canceled;
    private VencimentoPagamento due;
    private Pago paid;

    public InformacoesPagamento() {
    }

    /**
     * Sets only the due part; canceled and paid stay null.
     */
    public InformacoesPagamento(VencimentoPagamento due) {
        this.due = due;
    }

    public CancelamentoPagamento getCanceled() {
        return canceled;
    }

    public void setCanceled(CancelamentoPagamento canceled) {
        this.canceled = canceled;
    }

    public VencimentoPagamento getDue() {
        return due;
    }

    public void setDue(VencimentoPagamento due) {
        this.due = due;
    }

    public Pago getPaid() {
        return paid;
    }

    public void setPaid(Pago paid) {
        this.paid = paid;
    }
}
