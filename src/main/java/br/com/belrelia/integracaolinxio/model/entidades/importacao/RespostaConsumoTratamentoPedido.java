/*
 * Response wrapper for order-handling messages; it has no ignoreUnknown annotation.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import java.util.List;

public class RespostaConsumoTratamentoPedido {
    private List<MensagemTratamentoPedido> messages;

    public List<MensagemTratamentoPedido> getMessages() {
        return messages;
    }

    public void setMessages(List<MensagemTratamentoPedido> messages) {
        this.messages = messages;
    }
}
