/*
 * Performs one run of a PluggTo import job per scheduler tick. Errors are printed and swallowed so
 * the fixed-delay schedule keeps repeating.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.model.JobImportacao;

public class ExecucaoImportacaoPluggTo implements Runnable {

	private JobImportacao job;

	private ConfiguracaoCliente configuracaoCliente;

	public ExecucaoImportacaoPluggTo(JobImportacao job, ConfiguracaoCliente configuracaoCliente) {

		this.job = job;
		this.configuracaoCliente = configuracaoCliente;

	}

	@Override
	public void run() {

		try {
			this.job.processarJob(this.configuracaoCliente);	
		}catch (Throwable t) {			
			t.printStackTrace();
		}
	}
}
