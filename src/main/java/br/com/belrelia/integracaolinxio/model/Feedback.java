/*
 * Body of a feedback message: the type, the message, the id of the message it refers to and the
 * topic that message was published on.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoFeedback;
import br.com.belrelia.integracaolinxio.enums.Topico;
import br.com.belrelia.integracaolinxio.excecao.BadTopicoException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Feedback {

    private String message;
    private String referenceMessageId;
    private String topic;
    private TipoFeedback type;

    /**
     * The topic as a Topico; a topic that matches none throws BadTopicoException.
     */
    @JsonIgnore
    public Topico getTopico() throws BadTopicoException {
        return Topico.getTopicoPorMensagem(topic);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReferenceMessageId() {
        return referenceMessageId;
    }

    public void setReferenceMessageId(String referenceMessageId) {
        this.referenceMessageId = referenceMessageId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public TipoFeedback getType() {
        return type;
    }

    public void setType(TipoFeedback type) {
        this.type = type;
    }

}
