/*
 * Fans an array of objects out to an executor, one task per object, each publishing through the
 * processing rule.
 */
package br.com.belrelia.integracaolinxio.utils;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;

import java.util.concurrent.ExecutorService;

public class ThreadPoolUtils {

	public void publicarObjetoEmThreadPool(Object[] objetos, ConfiguracaoCliente configuracaoLinxIO,
			RegraProcessamento regraProcessamento, ExecutorService executor) {

		for (Object objeto : objetos) {

			// Tasks run asynchronously and the method returns without waiting. A failure on one
			// object is printed and does not stop the others.
			executor.execute(() -> {
				try {
					regraProcessamento.publicarObjeto(objeto, configuracaoLinxIO);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
		}
	}
}
