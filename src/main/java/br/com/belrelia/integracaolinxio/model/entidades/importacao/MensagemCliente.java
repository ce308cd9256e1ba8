/*
 * A Mensagem whose body is typed as the customer message body, for reading customer messages.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Mensagem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemCliente extends Mensagem {
    private CorpoMensagemCliente body;

    public CorpoMensagemCliente getBody() {
        return body;
    }

    public void setBody(CorpoMensagemCliente body) {
        this.body = body;
    }
}
