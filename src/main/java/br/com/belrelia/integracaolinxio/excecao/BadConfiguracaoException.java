/*
 * Describes a job that failed because one configuration field holds an invalid value. It keeps the
 * job, field name and value in its own fields, and getMessage() fills them into a fixed Portuguese
 * template; no message is passed to Exception.
 */
package br.com.belrelia.integracaolinxio.excecao;

import br.com.belrelia.integracaolinxio.enums.Jobs;

public class BadConfiguracaoException extends Exception {

	private static final long serialVersionUID = -5624212238545527152L;
	private Jobs job;
	private String campoConfiguracao;
	private String valorConfiguracao;
	
	private static final String MENSAGEM_PADRAO="Erro ao executar o job {job}, o campo {campo} está com o valor inválido "+
				"{valor}.";
	
	public BadConfiguracaoException(Jobs job, String campoConfiguracao, String valorConfiguracao)
	{
		setJob(job);
		setCampoConfiguracao(campoConfiguracao);
		setValorConfiguracao(valorConfiguracao);
	}

	@Override
	public String getMessage()
	{
		// Placeholders are replaced in the order job, field, value, using the job's toString(). A
		// null job, field or value throws NullPointerException here. For example, field "cron"
		// with value "x" yields "... o campo cron está com o valor inválido x."
		return MENSAGEM_PADRAO.replace("{job}", job.toString())
				.replace("{campo}", this.campoConfiguracao)
				.replace("{valor}", this.valorConfiguracao);
	}

	public String getValorConfiguracao() {
		return valorConfiguracao;
	}

	public void setValorConfiguracao(String valorConfiguracao) {
		this.valorConfiguracao = valorConfiguracao;
	}

	public String getCampoConfiguracao() {
		return campoConfiguracao;
	}

	public void setCampoConfiguracao(String campoConfiguracao) {
		this.campoConfiguracao = campoConfiguracao;
	}

	public Jobs getJob() {
		return job;
	}

	public void setJob(Jobs job) {
		this.job = job;
	}
}
