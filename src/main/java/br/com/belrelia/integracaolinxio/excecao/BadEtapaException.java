/*
 * Reports a step name that is not in the steps enum. The constructor argument is stored as the
 * step, not as the message, and getMessage() inserts it into the template.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadEtapaException extends Exception {

	private static final long serialVersionUID = 7434574012937763124L;

	public String getEtapa() {
		return etapa;
	}

	public void setEtapa(String etapa) {
		this.etapa = etapa;
	}

	private String MENSAGEM_PADRAO="A etapa {etapa} não pode ser encontrado no Enum de etapas.";
	
	private String etapa;
	
	public BadEtapaException(String mensagem)
	{
		setEtapa(mensagem);
	}
	
	@Override
	public String getMessage()
	{
		return MENSAGEM_PADRAO.replace("{etapa}", etapa);
	}
}
