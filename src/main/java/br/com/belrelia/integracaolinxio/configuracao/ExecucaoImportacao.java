/*
 * Runs one import job for one client in a loop. Runs are 60 s apart for AtualizacaoStatusPedidoJob
 * and 1 s apart for any other job, also after an error; an interrupt ends the loop.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.AtualizacaoStatusPedidoJob;
import br.com.belrelia.integracaolinxio.model.JobImportacao;

public class ExecucaoImportacao implements Runnable {

	private JobImportacao job;
	private ConfiguracaoCliente configuracaoCliente;

	public ExecucaoImportacao(JobImportacao job, ConfiguracaoCliente configuracaoCliente) {

		this.job = job;
		this.configuracaoCliente = configuracaoCliente;

	}

	@Override
	public void run() {
		
		while (true) {

			try {		
				this.job.processarJob(this.configuracaoCliente);	
				
				if(job instanceof AtualizacaoStatusPedidoJob)
					Thread.sleep(1000 * 60);
				else
					Thread.sleep(1000);

			} catch (Throwable t) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

				t.printStackTrace();
				// An error is printed and the job runs again after the pause above; an interrupt,
				// as the pool's shutdownNow sends, ends the loop and the task.
				if (t instanceof InterruptedException)
					break;
			}

		}
		
	}

}
