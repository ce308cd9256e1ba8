/*
 * Fixed set of two scopes, web and pos, for publishing.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

public enum EscopoPublicacaoProduto {
	
	web, pos   // loja online, ponto de venda
	
}
