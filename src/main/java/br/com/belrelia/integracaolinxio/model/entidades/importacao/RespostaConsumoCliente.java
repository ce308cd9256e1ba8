/*
 * Response wrapper for a list of customer messages; unknown properties are ignored.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoCliente {
    private List<MensagemCliente> messages;

    public List<MensagemCliente> getMessages() {
        return messages;
    }

    public void setMessages(List<MensagemCliente> messages) {
        this.messages = messages;
    }
}
