/*
 * Performs one run of the maintenance job for one client per scheduler tick.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.ManutencaoJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecucaoManutencao implements Runnable {

	private ManutencaoJob manutencaoJob;
	private ConfiguracaoCliente configuracaoCliente;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public ExecucaoManutencao(ManutencaoJob manutencaoJob, ConfiguracaoCliente configuracaoCliente) {

		this.manutencaoJob = manutencaoJob;
		this.configuracaoCliente = configuracaoCliente;

	}

	@Override
	public void run() {

		// Throwable is caught so that an error does not cancel the 30-minute schedule. The stack
		// trace is printed after a 1 s pause.
		try {

			manutencaoJob.processarJob(this.configuracaoCliente);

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
