/*
 * A Mensagem whose body is typed as the delivery status body, for reading delivery status
 * messages.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Mensagem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemStatusEntrega extends Mensagem {
    private CorpoMensagemStatusEntrega body;

    public CorpoMensagemStatusEntrega getBody() {
        return body;
    }

    public void setBody(CorpoMensagemStatusEntrega body) {
        this.body = body;
    }
}
