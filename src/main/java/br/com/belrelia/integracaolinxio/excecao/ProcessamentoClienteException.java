/*
 * Wraps a client-processing error message passed straight to Exception.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class ProcessamentoClienteException extends  Exception{

	public ProcessamentoClienteException(String mensagem)
	{
		super(mensagem);
	}
}
