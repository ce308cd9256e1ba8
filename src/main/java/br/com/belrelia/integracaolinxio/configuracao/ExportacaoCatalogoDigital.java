/*
 * Sends complementary digital-catalog loads for one client every 10 s in an endless loop. Unlike
 * the other export loops, it never sends a full load.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.ExportacaoCatalogoDigitalJob;
import br.com.belrelia.integracaolinxio.model.JobExportacao;

public class ExportacaoCatalogoDigital implements Runnable {
	
	private JobExportacao job;
	private ConfiguracaoCliente configuracaoCliente;
	
	public ExportacaoCatalogoDigital(ExportacaoCatalogoDigitalJob job,ConfiguracaoCliente configuracaoCliente) {
		this.job = job;
		this.configuracaoCliente = configuracaoCliente;
	}

	@Override
	public void run() {
		
		while(true) {
			try {
				
				this.job.enviarCargaComplementar(0, -1, this.configuracaoCliente);
				
				Thread.sleep(1000 * 10);
			} catch (Throwable t) {
				// Errors are printed and the loop runs again after a 10 s pause, keeping its pool
				// thread; an interrupt ends the loop.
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
