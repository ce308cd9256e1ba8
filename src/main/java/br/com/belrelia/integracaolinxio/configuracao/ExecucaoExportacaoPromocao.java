/*
 * Performs one run of ExportacaoPrecoCanalVendaJob for one client per scheduler tick.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoCanalVendaJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecucaoExportacaoPromocao implements Runnable {

	private ExportacaoPrecoCanalVendaJob exportacaoPrecoCanalVendaJob;
	private ConfiguracaoCliente configuracaoCliente;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public ExecucaoExportacaoPromocao(ExportacaoPrecoCanalVendaJob exportacaoPrecoCanalVendaJob, ConfiguracaoCliente configuracaoCliente) {

		this.exportacaoPrecoCanalVendaJob = exportacaoPrecoCanalVendaJob;
		this.configuracaoCliente = configuracaoCliente;

	}

	@Override
	public void run() {

		// Throwable is caught because a ScheduledExecutorService task that throws has its later
		// runs cancelled, which would stop this export for good.
		try {

			exportacaoPrecoCanalVendaJob.processarJob(this.configuracaoCliente);

		}catch (Throwable t) {

			try {
				// This 1 s pause occupies one of the shared scheduler's threads.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			t.printStackTrace();
		}

	}

}
