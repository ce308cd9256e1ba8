/*
 * Response wrapper for a list of payment status messages; unknown properties are ignored.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoStatusPagamento {
    private List<MensagemStatusPagamento> messages;

    public List<MensagemStatusPagamento> getMessages() {
        return messages;
    }

    public void setMessages(List<MensagemStatusPagamento> messages) {
        this.messages = messages;
    }
}
