/*
 * Records a product's e-commerce snapshot: message id, product code, an integer flag, height,
 * length, width, weight, description and last send date. It is loaded from one ResultSet row or
 * assembled through setters after the no-arg constructor, which leaves every field null.
 */
package br.com.belrelia.integracaolinxio.model.entidades.verificacao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UltimoEstadoSku {

	private String ultimoIdMessage;
	private Integer codigoProduto;
	private Integer flagEnvCorreios;
	private Double alturaEcommerce;
	private Double comprimentoEcommerce;
	private Double larguraEcommerce;
	private Double pesoEcommerce;
	private String descricaoProduto;
	private String ultimaDataEnvio;

	public UltimoEstadoSku() {
	}

	/**
	 * Each column is read by name from the row the cursor already points to. A missing column
	 * throws SQLException. Because getInt and getDouble map SQL NULL to 0, a product with no
	 * stored weight gets pesoEcommerce 0.0, indistinguishable from a true zero.
	 */
	public UltimoEstadoSku(ResultSet rs) throws SQLException {
		setUltimoIdMessage(rs.getString("ULTIMO_ID_MESSAGE"));
		setCodigoProduto(rs.getInt("CODIGO_PRODUTO"));
		// FLAG_ENV_CORREIOS is kept as the raw Integer; NULL becomes 0, and no range check is
		// applied.
		setFlagEnvCorreios(rs.getInt("FLAG_ENV_CORREIOS"));
		// The four measures are copied as doubles with no unit conversion or rounding, so 12.5 in
		// the column stays 12.5.
		setAlturaEcommerce(rs.getDouble("ALTURA_ECOMMERCE"));
		setComprimentoEcommerce(rs.getDouble("COMPRIMENTO_ECOMMERCE"));
		setLarguraEcommerce(rs.getDouble("LARGURA_ECOMMERCE"));
		setPesoEcommerce(rs.getDouble("PESO_ECOMMERCE"));
		// DESCRICAO_PRODUTO and ULTIMA_DATA_ENVIO are the only text columns here, so they are the
		// only values that can come back null from this constructor.
		setDescricaoProduto(rs.getString("DESCRICAO_PRODUTO"));
		setUltimaDataEnvio(rs.getString("ULTIMA_DATA_ENVIO"));
	}

	public String getUltimaDataEnvio() {
		return ultimaDataEnvio;
	}

	public void setUltimaDataEnvio(String ultimaDataEnvio) {
		this.ultimaDataEnvio = ultimaDataEnvio;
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

	/**
	 * When built from a row this is never null, but on an object made with the no-arg constructor
	 * it stays null until set.
	 */
	public Integer getFlagEnvCorreios() {
		return flagEnvCorreios;
	}

	public void setFlagEnvCorreios(Integer flagEnvCorreios) {
		this.flagEnvCorreios = flagEnvCorreios;
	}

	public Double getAlturaEcommerce() {
		return alturaEcommerce;
	}

	public void setAlturaEcommerce(Double alturaEcommerce) {
		this.alturaEcommerce = alturaEcommerce;
	}

	public Double getComprimentoEcommerce() {
		return comprimentoEcommerce;
	}

	public void setComprimentoEcommerce(Double comprimentoEcommerce) {
		this.comprimentoEcommerce = comprimentoEcommerce;
	}

	public Double getLarguraEcommerce() {
		return larguraEcommerce;
	}

	public void setLarguraEcommerce(Double larguraEcommerce) {
		this.larguraEcommerce = larguraEcommerce;
	}

	/**
	 * The weight getter returns the stored Double as is, in whatever unit the column uses.
	 */
	public Double getPesoEcommerce() {
		return pesoEcommerce;
	}

	public void setPesoEcommerce(Double pesoEcommerce) {
		this.pesoEcommerce = pesoEcommerce;
	}

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	/**
	 * The description is stored without trimming or length checks.
	 */
	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}

}
