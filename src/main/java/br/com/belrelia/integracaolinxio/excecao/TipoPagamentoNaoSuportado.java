/*
 * Reports a payment type the code does not support. It stores the enum value and renders it into
 * the template through its toString().
 */
package br.com.belrelia.integracaolinxio.excecao;

import br.com.belrelia.integracaolinxio.enums.TipoPagamento;

public class TipoPagamentoNaoSuportado extends Exception {

	private static final long serialVersionUID = 2743372621257056806L;
	private String MENSAGEM_PADRAO = "Forma de pagamento {formaPagamento} não suportada.";
	private TipoPagamento tipoFormaPagamento; 
	
	public TipoPagamentoNaoSuportado(TipoPagamento tipoFormaPagamento)
	{
		setTipoFormaPagamento(tipoFormaPagamento);
	}

	public TipoPagamento getTipoFormaPagamento() {
		return tipoFormaPagamento;
	}

	public void setTipoFormaPagamento(TipoPagamento tipoFormaPagamento) {
		this.tipoFormaPagamento = tipoFormaPagamento;
	}
	
	@Override
	public String getMessage()
	{
		// Built on each call from the current field, so setTipoFormaPagamento changes later
		// messages; a null value throws NullPointerException here.
		return MENSAGEM_PADRAO.replace("{formaPagamento}", tipoFormaPagamento.toString());
	}
}
