/*
 * Carries one acknowledgement record: an entity id, a receipt id, a TipoFeedback type and a
 * ConteudoFeedback content, filled through setters and read through getters. Its toString renders
 * the object as JSON text instead of the default class-and-hash form.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoFeedback;

import org.json.JSONObject;

public class Ack {
    
    private String entityId;
    private ConteudoFeedback feedbackContent;
    private String receiptId;
    private TipoFeedback type;
    
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public ConteudoFeedback getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(ConteudoFeedback feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public TipoFeedback getType() {
        return type;
    }

    public void setType(TipoFeedback type) {
        this.type = type;
    }
    
    /**
     * Builds an org.json JSONObject from the public getters, so the output changes whenever a
     * getter is added, removed or renamed.
     */
    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
    
}
