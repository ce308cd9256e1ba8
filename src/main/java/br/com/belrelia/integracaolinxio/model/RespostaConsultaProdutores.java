/*
 * Same shape as RespostaConsultaProducers: a single Producer array, null until set.
 */
package br.com.belrelia.integracaolinxio.model;

public class RespostaConsultaProdutores {
	
	private Producer[] producers;

	public Producer[] getProducers() {
		return producers;
	}

	public void setProducers(Producer[] producers) {
		this.producers = producers;
	}

}
