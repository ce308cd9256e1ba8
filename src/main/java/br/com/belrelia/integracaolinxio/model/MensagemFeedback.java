/*
 * Extends Mensagem with a Feedback body, ignoring unknown JSON properties on read.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemFeedback extends Mensagem {
 
    private Feedback body;
    
    public Feedback getBody() {
        return body;
    }

    public void setBody(Feedback body) {
        this.body = body;
    }
    
}
