/*
 * Reports a topic that is not in the topics enum. The constructor and setTopico store their
 * argument as the topic name, and getMessage() builds the text from that field on every call.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadTopicoException extends Exception
{
	private static final long serialVersionUID = -4382570689709757774L;
	private String MENSAGEM_PADRAO = "O topico {topico} nao pode ser encontrado no Enum de topicos.";
	private String topico;

	public BadTopicoException(String mensagem)
	{
		setTopico(mensagem);
	}

	@Override
	public String getMessage()
	{
		return MENSAGEM_PADRAO.replace("{topico}", topico);
	}

	public String getTopico()
	{
		return topico;
	}

	public void setTopico(String mensagem)
	{
		this.topico = mensagem;
	}
}
