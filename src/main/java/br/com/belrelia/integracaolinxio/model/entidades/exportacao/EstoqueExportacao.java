/*
 * Turns the current row of a JDBC ResultSet into one stock record for export, reading quantity,
 * status, branch, sku, barcode and handling-time columns in the constructor. Afterwards it is a
 * plain bean whose getters feed JSON, and its Jackson annotations exclude null fields and the
 * internal id. compareTo orders records by that id, the numeric product code, whatever sku holds.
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
public class EstoqueExportacao implements EntidadeExportacao {

	// ATRIBUTOS ESPECIFICOS PARA EXPORTACAO
	
	private Double additionalHandlingDays;
	private Integer availableQuantity;
	private Boolean enabled;
	private String locationId;
	private String sku;
	private String skuId;
	private TipoEstoque stockType;
	private Integer totalQuantity;
	private String updatedAt;
	private List<String> barcode;
	
	@JsonIgnore
	private Integer id;
	
	public EstoqueExportacao(ResultSet rs, boolean utilizarCatalogoDigital) throws SQLException{
		// quantidade disponivel = total em estoque - reservados
		setTotalQuantity(rs.getInt("QT_EST") < 0 ? 0 : rs.getInt("QT_EST"));
		// Reserved units are clamped at 0 like the total, so QT_EST 10 and RESERVADOS 3 give total
		// 10 and available 7. The digital-catalog query selects no RESERVADOS, so nothing is reserved.
		Integer reservados = utilizarCatalogoDigital || rs.getInt("RESERVADOS") < 0 ? 0 : rs.getInt("RESERVADOS");
		setAvailableQuantity(getTotalQuantity()-reservados);
		// Only status 1 disables the record; any other value, including NULL read by getInt as 0,
		// leaves it enabled. The digital-catalog query selects no STS_PROD: it already drops status 1.
		setEnabled(utilizarCatalogoDigital || rs.getInt("STS_PROD") != 1);
		setLocationId(rs.getString("CD_FILIAL"));
		// In digital-catalog mode sku and skuId are the barcode with spaces removed (null without
		// one), otherwise the product code.
		if (utilizarCatalogoDigital) {
			setSku(rs.getString("CODIGO_DE_BARRAS") != null ? rs.getString("CODIGO_DE_BARRAS").replace(" ", "") : null);
			setSkuId(rs.getString("CODIGO_DE_BARRAS") != null ? rs.getString("CODIGO_DE_BARRAS").replace(" ", "") : null);
		} else {
			setSku(rs.getString("CD_PROD"));
			setSkuId(rs.getString("CD_PROD"));
		}
		setStockType(TipoEstoque.PHYSICAL);
		setTotalQuantity(rs.getInt("QT_EST") < 0 ? 0 : rs.getInt("QT_EST"));
		setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
		
		// The id always comes from CD_PROD, which must be decimal integer text or parseInt throws.
		this.id = Integer.parseInt(rs.getString("CD_PROD"));
		
		// Without a barcode the list stays null and is excluded from the JSON.
		if(rs.getString("CODIGO_DE_BARRAS") != null) {
			this.barcode = new ArrayList<String>();
			this.barcode.add(rs.getString("CODIGO_DE_BARRAS").replace(" ", ""));
		}
		
		// getString tests for NULL because getDouble would return 0; the two times add up, e.g.
		// product 2 and branch 1.5 give 3.5, and both NULL leave the field null.
		if (rs.getString("TEMPO_SEPARACAO_PRODUTO")!= null)
			this.additionalHandlingDays = (this.additionalHandlingDays != null)? this.additionalHandlingDays.doubleValue() + rs.getDouble("TEMPO_SEPARACAO_PRODUTO"):rs.getDouble("TEMPO_SEPARACAO_PRODUTO");
		if (rs.getString("TEMPO_SEPARACAO_FILIAL")!= null)
			this.additionalHandlingDays = (this.additionalHandlingDays != null)? this.additionalHandlingDays.doubleValue() + rs.getDouble("TEMPO_SEPARACAO_FILIAL"):rs.getDouble("TEMPO_SEPARACAO_FILIAL");
		
	}

	public Double getAdditionalHandlingDays() {
		return additionalHandlingDays;
	}

	public void setAdditionalHandlingDays(Double additionalHandlingDays) {
		this.additionalHandlingDays = additionalHandlingDays;
	}

	public Integer getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(Integer availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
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

	public TipoEstoque getStockType() {
		return stockType;
	}

	public void setStockType(TipoEstoque stockType) {
		this.stockType = stockType;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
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

	public List<String> getBarcode() {
		return barcode;
	}

	public void setBarcode(List<String> barcode) {
		this.barcode = barcode;
	}

	/**
	 * Orders by numeric id against any export entity.
	 */
	@Override
	public int compareTo(EntidadeExportacao o) {
		return getId().compareTo(o.getId());
	}
}
