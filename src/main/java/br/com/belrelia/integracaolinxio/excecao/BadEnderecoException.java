/*
 * Carries only a caller-supplied address error message, passed straight to Exception.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadEnderecoException extends Exception{

	private static final long serialVersionUID = 1L;

	public BadEnderecoException(String mensagem) {
		super(mensagem);
	}

}
