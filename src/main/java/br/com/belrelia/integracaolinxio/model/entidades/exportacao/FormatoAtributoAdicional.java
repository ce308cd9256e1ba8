package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

public enum FormatoAtributoAdicional {
	
	TEXT, LIST, HTML 
	
}
