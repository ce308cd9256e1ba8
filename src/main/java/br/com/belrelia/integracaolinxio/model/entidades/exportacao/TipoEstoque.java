/*
 * Kind of stock a stock record is published as.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

public enum TipoEstoque {
	PHYSICAL
}
