/*
 * The loops ConfiguracaoPool runs each job in: an error does not end them, an interrupt (the pool
 * shut down) does.
 */
package br.com.belrelia.integracaolinxio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.ExecucaoExportacao;
import br.com.belrelia.integracaolinxio.configuracao.ExecucaoImportacao;
import br.com.belrelia.integracaolinxio.model.JobExportacao;

class ExecucaoTest {

	@Test
	void lacosSeguemAposErroEParamAoSerInterrompidos() throws Exception {
		// Both loops get a mocked client whose getPrimeiraCarga answers false.
		ConfiguracaoCliente cliente = mock(ConfiguracaoCliente.class);
		when(cliente.getPrimeiraCarga()).thenReturn(false);
		AtomicInteger execucoes = new AtomicInteger();
		// The job throws only on its first run, so a count of two proves the loop caught the error
		// and ran the job again.
		Thread importacao = new Thread(new ExecucaoImportacao(c -> {
			if (execucoes.incrementAndGet() == 1) {
				throw new IllegalStateException("falha passageira");
			}
		}, cliente));
		// The export loop gets a mocked job that does nothing, so only its reaction to the
		// interrupt is tested.
		Thread exportacao = new Thread(new ExecucaoExportacao(mock(JobExportacao.class), cliente));
		importacao.start();
		exportacao.start();
		// Polls for up to 50 × 100 ms, 5 s, and stops as soon as two runs are seen.
		for (int i = 0; i < 50 && execucoes.get() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue(execucoes.get() >= 2);
		// After the interrupts, join waits up to 5 s for each thread, and both must then have left
		// their loops.
		importacao.interrupt();
		exportacao.interrupt();
		importacao.join(5000);
		exportacao.join(5000);
		assertFalse(importacao.isAlive());
		assertFalse(exportacao.isAlive());
	}
}
