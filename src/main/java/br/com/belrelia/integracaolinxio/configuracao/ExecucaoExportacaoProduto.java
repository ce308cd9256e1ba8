/*
 * Pairs the product and SKU exports for one client in an endless loop. The first pass may send a
 * full product load. Each later pass sends a complementary product load, then a complementary SKU
 * load, 10 s apart.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.model.JobExportacao;

public class ExecucaoExportacaoProduto implements Runnable {
	
	private JobExportacao jobProduto;
	private JobExportacao jobSku;
	private ConfiguracaoCliente configuracaoCliente;
	
	public ExecucaoExportacaoProduto(JobExportacao jobProduto, JobExportacao jobSku, ConfiguracaoCliente configuracaoCliente) {
		this.jobProduto = jobProduto;
		this.jobSku = jobSku;
		this.configuracaoCliente = configuracaoCliente;
	}

	@Override
	public void run() {
		
		boolean primeiraCarga = this.configuracaoCliente.getPrimeiraCarga();
		
		while(true) {
			try {

				// The full load covers only the product job. SKU data goes out only in
				// complementary passes, starting with the pass after the full load.
				if(primeiraCarga) {
					this.jobProduto.enviarCargaFull(0, -1, this.configuracaoCliente);
					primeiraCarga = false;
					this.configuracaoCliente.getIntegracaoDao().atualizarPrimeiraCarga(false, this.configuracaoCliente.getIdIntegracao(), this.configuracaoCliente.getIdEcommerce());
				} else {
					this.jobProduto.enviarCargaComplementar(0, -1, this.configuracaoCliente);
					this.jobSku.enviarCargaComplementar(0, -1, this.configuracaoCliente);
				}

				Thread.sleep(1000 * 10);
			} catch (Throwable t) {
				// On any other error it prints it, waits 10 s and loops again. A failed full load is
				// retried because the flag is still true. An interrupt ends the loop.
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
