/*
 * Jackson-mapped wrapper for a list of feedback messages; unknown JSON properties are skipped, and
 * the list is null when absent.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoFeedback {

	private java.util.List<MensagemFeedback> messages;

	public java.util.List<MensagemFeedback> getMessages() {
		return messages;
	}

	public void setMessages(java.util.List<MensagemFeedback> messages) {
		this.messages = messages;
	}

}
