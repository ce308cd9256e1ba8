/*
 * Reports a branch type that is not in the branch-type enum. The constructor argument becomes
 * tipoFilial, which getMessage() places at {filial}.
 */
package br.com.belrelia.integracaolinxio.excecao;

public class BadTipoFilialException extends Exception
{
	private static final long serialVersionUID = -4382570689709757774L;
	private String MENSAGEM_PADRAO = "O tipo de filial {filial} não " + " pode ser encontrado no Enum de filiais.";
	private String tipoFilial;

	public BadTipoFilialException(String mensagem)
	{
		setTipoFilial(mensagem);
	}

	@Override
	public String getMessage()
	{
		// Built on each call from the current field, so setTipoFilial changes later messages; a
		// null tipoFilial throws NullPointerException.
		return MENSAGEM_PADRAO.replace("{filial}", tipoFilial);
	}

	public String getTipoFilial()
	{
		return tipoFilial;
	}

	public void setTipoFilial(String tipoFilial)
	{
		this.tipoFilial = tipoFilial;
	}
}
