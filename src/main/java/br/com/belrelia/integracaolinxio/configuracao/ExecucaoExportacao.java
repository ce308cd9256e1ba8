/*
 * Runs one export job for one client in an endless loop. It sends a full load first if the client
 * is flagged for one, then complementary loads on every later pass, pausing between passes.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.ExportacaoEstoqueJob;
import br.com.belrelia.integracaolinxio.model.JobExportacao;

public class ExecucaoExportacao implements Runnable {
	
	private JobExportacao job;
	private ConfiguracaoCliente configuracaoCliente;
	
	public ExecucaoExportacao(JobExportacao job, ConfiguracaoCliente configuracaoCliente) {
		this.job = job;
		this.configuracaoCliente = configuracaoCliente;
	}

	@Override
	public void run() {
		
		// Read once when the task starts. After a successful full load, both this local copy and
		// the stored flag become false.
		boolean primeiraCarga = this.configuracaoCliente.getPrimeiraCarga();
		
		while(true) {
			try {

				if(primeiraCarga) {
					// If the full load throws, primeiraCarga stays true, so the full load is
					// retried after the 10 s error pause.
					this.job.enviarCargaFull(0, -1, this.configuracaoCliente);
					primeiraCarga = false;
					
					this.configuracaoCliente.getIntegracaoDao().atualizarPrimeiraCarga(false, this.configuracaoCliente.getIdIntegracao(), this.configuracaoCliente.getIdEcommerce());

				} else
					this.job.enviarCargaComplementar(0, -1, this.configuracaoCliente);

				// The stock export repeats every 2 s, and every other export every 10 s.
				if(this.job instanceof ExportacaoEstoqueJob)
					Thread.sleep(2000);
				else
				{
					Thread.sleep(1000 * 10);
				}
			} catch (Throwable t) {
				// Any other error is printed and the loop runs again after 10 s, keeping its pool
				// thread; an interrupt, as the pool's shutdownNow sends, ends the loop.
				t.printStackTrace();
				if (t instanceof InterruptedException)
					break;
				try {
					Thread.sleep(1000 * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				} 
			}
		}
	}
	
}
