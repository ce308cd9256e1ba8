/*
 * Holds one price record, with list price, offer price, branch, product, last send date and an end
 * date, loaded from the current ResultSet row or filled through setters.
 */
package br.com.belrelia.integracaolinxio.model.entidades.verificacao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UltimoEstadoPreco {

	private String ultimoIdMessage;
	private Integer codigoProduto;
	private Integer codigoFilial;
	private Double preco;
	private Double precoOferta;
	private String ultimaDataEnvio;
	private String dataFimTabloide;

	/**
	 * getDouble and getInt turn SQL NULL into 0, so a row with no offer price yields precoOferta
	 * 0.0, the same as a stored zero. The two dates stay as strings, and getString returns null
	 * for NULL. The cursor must already be on a row.
	 */
	public UltimoEstadoPreco(ResultSet rs) throws SQLException {
		setUltimoIdMessage(rs.getString("ULTIMO_ID_MESSAGE"));
		setCodigoProduto(rs.getInt("CODIGO_PRODUTO"));
		setCodigoFilial(rs.getInt("CODIGO_FILIAL"));
		setPreco(rs.getDouble("PRECO"));
		setPrecoOferta(rs.getDouble("PRECO_OFERTA"));
		setUltimaDataEnvio(rs.getString("ULTIMA_DATA_ENVIO"));
		setDataFimTabloide(rs.getString("DATA_FIM_TABLOIDE"));
	}

	public UltimoEstadoPreco() {
	}

	/**
	 * Returned exactly as read from DATA_FIM_TABLOIDE, unparsed. Any date comparison is left to
	 * the caller.
	 */
	public String getDataFimTabloide() {
		return dataFimTabloide;
	}

	public void setDataFimTabloide(String dataFimTabloide) {
		this.dataFimTabloide = dataFimTabloide;
	}

	public Double getPrecoOferta() {
		return precoOferta;
	}

	public void setPrecoOferta(Double precoOferta) {
		this.precoOferta = precoOferta;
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

	public Double getPreco() {
		return preco;
	}

	public void setPreco(Double preco) {
		this.preco = preco;
	}

	/**
	 * Like the other date here, it is the raw column text, so its format depends on how the query
	 * renders it.
	 */
	public String getUltimaDataEnvio() {
		return ultimaDataEnvio;
	}

	public void setUltimaDataEnvio(String ultimaDataEnvio) {
		this.ultimaDataEnvio = ultimaDataEnvio;
	}

}
