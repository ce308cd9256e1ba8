/*
 * Describes a Televendas API failure in one of three shapes: an error response with the order
 * sent, an error response with the client sent, or a plain message.
 */
package br.com.belrelia.integracaolinxio.excecao;

import br.com.belrelia.integracaolinxio.model.ClienteTelevendas;
import br.com.belrelia.integracaolinxio.model.PedidoTelevendas;
import br.com.belrelia.integracaolinxio.model.RespostaAPITelevendas;

public class TelevendasApiException extends Exception {

	private RespostaAPITelevendas respostaErro;

	private PedidoTelevendas pedidoTelevendas;

	private ClienteTelevendas clienteTelevendas;

	/**
	 * Leaves clienteTelevendas and the Exception message null.
	 */
	public TelevendasApiException(RespostaAPITelevendas respostaAPITelevendas, PedidoTelevendas pedidoTelevendas) {
		this.respostaErro = respostaAPITelevendas;
		this.pedidoTelevendas = pedidoTelevendas;
	}

	/**
	 * Leaves pedidoTelevendas and the Exception message null.
	 */
	public TelevendasApiException(RespostaAPITelevendas respostaErro, ClienteTelevendas cliente) {
		this.clienteTelevendas = cliente;
		this.respostaErro = respostaErro;
	}

	/**
	 * Only the message is set here; the response, order and client stay null.
	 */
	public TelevendasApiException(String mensagem) {
		super(mensagem);
	}

	public ClienteTelevendas getClienteTelevendas() {
		return clienteTelevendas;
	}

	public PedidoTelevendas getPedidoTelevendas() {
		return pedidoTelevendas;
	}

	public RespostaAPITelevendas getRespostaErro() {
		return respostaErro;
	}
}
