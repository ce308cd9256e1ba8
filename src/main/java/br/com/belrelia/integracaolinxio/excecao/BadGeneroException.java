/*
 * Reports a gender name that is not in the genders enum. The constructor argument is the name, and
 * getMessage() inserts it into the template.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadGeneroException extends Exception {

	private static final long serialVersionUID = 4960348825260313534L;
	
	private String MENSAGEM_PADRAO = "O genero {genero} nao pode ser encontrado no Enum de generos.";
	
	private String genero;
	
	public BadGeneroException(String mensagem) {
		genero = mensagem;
	}
	
	@Override
	public String getMessage() {
		return MENSAGEM_PADRAO.replace("{genero}", genero);
	}
}
