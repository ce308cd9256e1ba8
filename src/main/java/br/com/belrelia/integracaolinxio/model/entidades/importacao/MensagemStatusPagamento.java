/*
 * A Mensagem whose body is typed as the payment status body, for reading payment status updates.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Mensagem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemStatusPagamento extends Mensagem {
    private CorpoMensagemStatusPagamento body;

    public CorpoMensagemStatusPagamento getBody() {
        return body;
    }

    public void setBody(CorpoMensagemStatusPagamento body) {
        this.body = body;
    }
}
