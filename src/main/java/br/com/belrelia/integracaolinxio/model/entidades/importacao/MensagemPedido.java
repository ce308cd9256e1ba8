/*
 * A Mensagem whose body is typed as the order message body, for reading order messages.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Mensagem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemPedido extends Mensagem {
    private CorpoMensagemPedido body;

    public CorpoMensagemPedido getBody() {
        return body;
    }

    public void setBody(CorpoMensagemPedido body) {
        this.body = body;
    }
}
