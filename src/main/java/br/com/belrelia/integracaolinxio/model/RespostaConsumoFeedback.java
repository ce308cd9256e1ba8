/*
 * Jackson-mapped wrapper for a list of feedback messages; unknown JSON properties are skipped, and
 * the list is null when absent.
 */
package br.com.belrelia.integracaolinxio.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaConsumoFeedback {

	private List<MensagemFeedback> messages;

	public List<MensagemFeedback> getMessages() {
		return messages;
	}

	public void setMessages(List<MensagemFeedback> messages) {
		this.messages = messages;
	}

}
