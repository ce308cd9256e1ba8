/*
 * Type of the content of an additional attribute, with the text LinxIO expects for it.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

public enum TipoConteudoAtributoAdicional {
	STRING("string");

	private String valor;

	TipoConteudoAtributoAdicional(String valor) {
		this.valor = valor;
	}

	public String valor() {
		return valor;
	}
}
