/*
 * Carries one stock record (message id, product, branch, quantity and last send date) built from
 * the current row of a JDBC ResultSet, or filled through setters after the no-arg constructor.
 */
package br.com.belrelia.integracaolinxio.model.entidades.verificacao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UltimoEstadoEstoque {

	private String ultimoIdMessage;
	private Integer codigoProduto;
	private Integer codigoFilial;
	private Integer quantidade;
	private String ultimaDataEnvio;

	public UltimoEstadoEstoque() {
	}

	/**
	 * Reads the row the cursor already points to, so the caller must have advanced it with next().
	 * A missing column name throws SQLException. getInt turns SQL NULL into 0, so the three
	 * numeric fields are never null here, while the two String columns can be.
	 */
	public UltimoEstadoEstoque(ResultSet rs) throws SQLException {
		setUltimoIdMessage(rs.getString("ULTIMO_ID_MESSAGE"));
		setCodigoFilial(rs.getInt("CODIGO_FILIAL"));
		setCodigoProduto(rs.getInt("CODIGO_PRODUTO"));
		setQuantidade(rs.getInt("QUANTIDADE"));
		setUltimaDataEnvio(rs.getString("ULTIMA_DATA_ENVIO"));
	}

	public String getUltimoIdMessage() {
		return ultimoIdMessage;
	}

	public void setUltimoIdMessage(String ultimoIdMessage) {
		this.ultimoIdMessage = ultimoIdMessage;
	}

	public Integer getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public Integer getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(Integer codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getUltimaDataEnvio() {
		return ultimaDataEnvio;
	}

	public void setUltimaDataEnvio(String ultimaDataEnvio) {
		this.ultimaDataEnvio = ultimaDataEnvio;
	}

}
