/*
 * Keeps the JSON body that was sent and the error response received, both read through getters. No
 * message is passed to Exception.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class LinxIOApiException extends Exception {

	private String jsonEnviado;
	private String respostaErro;

	public LinxIOApiException(String jsonEnviado, String respostaErro) {
		this.jsonEnviado = jsonEnviado;
		this.respostaErro = respostaErro;
	}

	public String getJsonEnviado() {
		return jsonEnviado;
	}

	public String getRespostaErro() {
		return respostaErro;
	}

}
