/*
 * Signals that the Televendas API rejected an order insertion. It holds the returned error text
 * and the violation list, and getMessage() rebuilds the text from both on every call.
 */
package br.com.belrelia.integracaolinxio.excecao;

import br.com.belrelia.integracaolinxio.model.Violacao;

import java.util.ArrayList;
import java.util.List;

public class FalhaInsercaoPedidoTelevendas extends Exception{

	private static final long serialVersionUID = -8353558661523233573L;
	private String mensagemErro;
	private List<Violacao> violacoes;
	
	private String MENSAGEM_PADRAO="Erro ao tentar inserir o pedido via API do Televendas, a mensagem retornada foi "
			+ "{mensagem} com a lista de violações: {violacoes}";
	
	@Override
	public String getMessage()
	{
		List<String> violacoesStr = new ArrayList<String>();
		// Each violation appears through its toString(), joined by commas with no spaces. Two
		// violations rendering as "A" and "B" give "A,B", while an empty list leaves nothing after
		// the colon.
		for(Violacao violacao : getViolacoes())
		{
			violacoesStr.add(violacao.toString());
		}
		return MENSAGEM_PADRAO.replace("{mensagem}", mensagemErro).replace("{violacoes}", String.join(",", violacoesStr));
	}
	
	public FalhaInsercaoPedidoTelevendas(String mensagemErro, List<Violacao> violacoes)
	{
		super();
		setMensagemErro(mensagemErro);
		setViolacoes(violacoes);
	}
	
	public List<Violacao> getViolacoes() {
		return violacoes;
	}

	public void setViolacoes(List<Violacao> violacoes) {
		this.violacoes = violacoes;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}
}
