/*
 * Wraps a product error message, handed directly to Exception's constructor.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadProdutoException extends Exception {
	
	public BadProdutoException(String mensagem) {
		super(mensagem);
	}
	
}
