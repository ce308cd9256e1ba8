/*
 * Wraps one order-handling message body; unlike its sibling message classes it does not extend
 * Mensagem.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemTratamentoPedido {
    private CorpoMensagemTratamentoPedido body;

    public CorpoMensagemTratamentoPedido getBody() {
        return body;
    }

    public void setBody(CorpoMensagemTratamentoPedido body) {
        this.body = body;
    }
}
