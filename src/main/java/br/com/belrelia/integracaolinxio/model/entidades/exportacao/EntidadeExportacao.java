/*
 * Export entities expose an integer id and compare to one another.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

public interface EntidadeExportacao extends Comparable<EntidadeExportacao> {
	
	Integer getId();
	
}
