/*
 * Performs one run of the maintenance job for one client per scheduler tick.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.ManuntencaoJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecucaoManutencao implements Runnable {

	private ManuntencaoJob manuntencaoJob;
	private ConfiguracaoCliente configuracaoCliente;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public ExecucaoManutencao(ManuntencaoJob manuntencaoJob, ConfiguracaoCliente configuracaoCliente) {

		this.manuntencaoJob = manuntencaoJob;
		this.configuracaoCliente = configuracaoCliente;

	}

	@Override
	public void run() {

		// Throwable is caught so that an error does not cancel the 30-minute schedule. The stack
		// trace is printed after a 1 s pause.
		try {

			manuntencaoJob.processarJob(this.configuracaoCliente);

		}catch (Throwable t) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			t.printStackTrace();
		}

	}
	
}
