/*
 * Carries one product's send status, loaded from the current row of a JDBC ResultSet by the
 * constructor. The columns read are message id, product code, status and failure message.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProdutoIntegracao {

	private String messageId;
	private Integer codigoProduto;
	private StatusObjetoEnviado statusProduto;	
	private String mensagemFalha;
	
	public ProdutoIntegracao(ResultSet rs) throws SQLException
	{
		this.setMessageId(rs.getString("ID_MESSAGE"));
		// getInt returns 0 for an SQL NULL, so a missing code becomes 0, never null.
		this.setCodigoProduto(rs.getInt("CODIGO_PRODUTO"));
		// valueOf needs the STATUS text to match a constant name exactly, including case. Any
		// other text throws IllegalArgumentException, and an SQL NULL throws NullPointerException.
		this.setStatusProduto(StatusObjetoEnviado.valueOf(rs.getString("STATUS")));
		this.setMensagemFalha(rs.getString("MENSAGEM_FALHA"));
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Integer getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public StatusObjetoEnviado getStatusProduto() {
		return statusProduto;
	}

	public void setStatusProduto(StatusObjetoEnviado statusProduto) {
		this.statusProduto = statusProduto;
	}

	public String getMensagemFalha() {
		return mensagemFalha;
	}

	public void setMensagemFalha(String mensagemFalha) {
		this.mensagemFalha = mensagemFalha;
	}
}
