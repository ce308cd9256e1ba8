/*
 * Response wrapper for a list of order messages; unknown properties are ignored.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoPedido {
    private List<MensagemPedido> messages;

    public List<MensagemPedido> getMessages() {
        return messages;
    }

    public void setMessages(List<MensagemPedido> messages) {
        this.messages = messages;
    }
}
