/*
 * Turns the current row of a JDBC ResultSet into one price record for export. It holds a list
 * price, an optional sale price with its validity window, a per-branch price list id, sku and
 * barcode. Afterwards it is a bean whose getters feed JSON, and its Jackson annotations exclude
 * null fields and the internal id. That id is the numeric product code used by compareTo.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import br.com.belrelia.integracaolinxio.utils.DataUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrecoExportacao implements EntidadeExportacao {

	// ATRIBUTOS ESPECIFICOS PARA EXPORTACAO
	
	private Double listPrice; 	  // precoDe - VLR_TABELA
	private String priceListId;
	private Double salesPrice; 	  // precoPor - VLR_OFERTA
	private String sku;
	private String skuId;
	private String updatedAt; 	  // dataModificado
	private List<String> barcode;
	private String salesPriceFrom;
	private String salesPriceTo;
	
	@JsonIgnore
	private Integer id;
	
	/**
	 * Columns read with getDouble or getInt yield 0 when NULL, so a missing list price exports as
	 * 0.
	 */
	public PrecoExportacao(ResultSet rs, boolean utilizarCatalogoDigital) throws SQLException{
		
		setListPrice(rs.getDouble("VLR_TABELA"));
		// The price list id names the branch, e.g. CD_FILIAL 7 gives "preco-filial-7".
		setPriceListId("preco-filial-"+rs.getInt("CD_FILIAL"));
		// A sale price is exported only when VLR_OFERTA is above 0; otherwise the sale price and
		// both dates stay null, even if DT_INI or DT_FIM are set. The end date goes through a
		// different DataUtils conversion than the start date.
		if (rs.getDouble("VLR_OFERTA") > 0) {
			setSalesPrice(rs.getDouble("VLR_OFERTA"));
			if (rs.getString("DT_INI") != null) setSalesPriceFrom(DataUtils.transformarDataFormatoPadrao(rs.getString("DT_INI")));
			if (rs.getString("DT_FIM") != null) setSalesPriceTo(DataUtils.transformarDataFormatoPadrao23e59(rs.getString("DT_FIM")));
		}
		// sku and skuId hold the space-free barcode (null without one) in digital-catalog mode and
		// the product code otherwise, while id always parses CD_PROD, which must be integer text.
		if (utilizarCatalogoDigital) {
			setSku(rs.getString("CODIGO_DE_BARRAS") != null ? rs.getString("CODIGO_DE_BARRAS").replace(" ", "") : null);
			setSkuId(rs.getString("CODIGO_DE_BARRAS") != null ? rs.getString("CODIGO_DE_BARRAS").replace(" ", "") : null);
		} else {
			setSku(rs.getString("CD_PROD"));
			setSkuId(rs.getString("CD_PROD"));
		}
		
		this.id = Integer.parseInt(rs.getString("CD_PROD"));
		
		setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
		
		// A barcode becomes a one-element list; without one the field stays null.
		if(rs.getString("CODIGO_DE_BARRAS") != null) {
			this.barcode = new ArrayList<String>();
			this.barcode.add(rs.getString("CODIGO_DE_BARRAS").replace(" ", ""));
		}
		
	}

	public String getSalesPriceTo() {
		return salesPriceTo;
	}

	public void setSalesPriceTo(String salesPriceTo) {
		this.salesPriceTo = salesPriceTo;
	}

	public String getSalesPriceFrom() {
		return salesPriceFrom;
	}

	public void setSalesPriceFrom(String salesPriceFrom) {
		this.salesPriceFrom = salesPriceFrom;
	}

	public Double getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public List<String> getBarcode() {
		return barcode;
	}

	public void setBarcode(List<String> barcode) {
		this.barcode = barcode;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}

	public String getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}

	@Override
	@JsonIgnore(value=true)
	public Integer getId() {
		return this.id;
	}

	@Override
	public int compareTo(EntidadeExportacao o) {
		return getId().compareTo(o.getId());
	}
	
}
