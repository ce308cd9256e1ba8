/*
 * Wraps the array of Producer objects returned by a producers query; null until set.
 */
package br.com.belrelia.integracaolinxio.model;

public class RespostaConsultaProducers {
	
	private Producer[] producers;

	public Producer[] getProducers() {
		return producers;
	}

	public void setProducers(Producer[] producers) {
		this.producers = producers;
	}

}
