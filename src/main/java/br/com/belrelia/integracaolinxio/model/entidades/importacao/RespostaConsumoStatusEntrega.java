/*
 * Response wrapper for a list of delivery status messages; unknown properties are ignored.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoStatusEntrega {
    private List<MensagemStatusEntrega> messages;

    public List<MensagemStatusEntrega> getMessages() {
        return messages;
    }

    public void setMessages(List<MensagemStatusEntrega> messages) {
        this.messages = messages;
    }
}
