/*
 * Builds an export record for one SKU from the current row of a JDBC result set, taking its title,
 * size, weight, shipping flag, timestamps and barcode from that row. The serializable state is
 * exposed through getters, and toString renders it with JSONObject. Jackson's NON_NULL setting
 * leaves out null fields such as identifiers when there is no barcode. The sku, skuId and
 * productId all come from the same CD_PROD value, and getId/compareTo order records by that value
 * as a number.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import br.com.belrelia.integracaolinxio.enums.UnidadeMedida;
import br.com.belrelia.integracaolinxio.model.Identificadores;
import br.com.belrelia.integracaolinxio.model.MedidaProduto;
import br.com.belrelia.integracaolinxio.utils.DataUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SkuExportacao implements EntidadeExportacao{
	
	private MedidaProduto height = new MedidaProduto();
	private MedidaProduto length = new MedidaProduto();
	private boolean requiresShipping;
	private String sku;
	private String skuId;
	private String title;
	private String updatedAt;
	private List<SkuVariationOptions> variationOptions = new ArrayList<>();
	private MedidaProduto weight = new MedidaProduto();
	private MedidaProduto width = new MedidaProduto();
	private String productId;
	private Identificadores identifiers;
	private boolean enabled;
	private String publishedAt;

	
	public SkuExportacao(ResultSet rs) throws SQLException {
		// The title uses DS_ECOMMERCE when it is neither null nor empty, and otherwise falls back
		// to ds_prod.
		String descricao = rs.getString("DS_ECOMMERCE")!=null && !"".equals(rs.getString("DS_ECOMMERCE"))? rs.getString("DS_ECOMMERCE") : rs.getString("ds_prod");
		setRequiresShipping(true);
		// JDBC getBoolean returns false for SQL NULL, so a row whose BLOQUEADO is null is exported
		// as enabled.
		setEnabled(!rs.getBoolean("BLOQUEADO"));
		this.height.setUnit(UnidadeMedida.cm);
		this.height.setValue(rs.getDouble("ALTURA_ECOMMERCE"));
		this.length.setUnit(UnidadeMedida.cm);
		this.length.setValue(rs.getDouble("COMPRIMENTO_ECOMMERCE"));
		this.width.setUnit(UnidadeMedida.cm);
		this.width.setValue(rs.getDouble("LARGURA_ECOMMERCE"));
		this.weight.setUnit(UnidadeMedida.kg);
		// Positive values are divided by 1000 and given the kg unit, so 500 becomes 0.5; zero or
		// negative values pass through unchanged.
		this.weight.setValue(rs.getDouble("PESO_ECOMMERCE")>0?rs.getDouble("PESO_ECOMMERCE")/1000:rs.getDouble("PESO_ECOMMERCE"));
		// The one product code fills sku, skuId and productId, so every id this record exposes
		// points to the same code.
		this.setSku(rs.getString("CD_PROD"));
		this.setSkuId(rs.getString("CD_PROD"));
		this.setTitle(descricao);
		this.setProductId(rs.getString("CD_PROD"));
		this.setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
		this.setPublishedAt(DataUtils.getDataAtualFormatoPadrao());
		
		// Without a barcode, identifiers stays null and is left out of Jackson output; when
		// present, the raw barcode is the default GTIN and the only entry in the GTIN list.
		if(rs.getString("CODIGO_DE_BARRAS")!=null) {
			this.identifiers = new Identificadores();
			this.identifiers.setDefaultGtin(rs.getString("CODIGO_DE_BARRAS"));
			this.identifiers.setGtins(Arrays.asList(rs.getString("CODIGO_DE_BARRAS")));
		}
	}
	
	/**
	 * Leaves the four measures with no unit or value, both flags false, the variation list empty
	 * and every string null.
	 */
	public SkuExportacao(){
		
	}

	
	public Identificadores getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Identificadores identifiers) {
		this.identifiers = identifiers;
	}

	public MedidaProduto getHeight() {
		return height;
	}
	public void setHeight(MedidaProduto height) {
		this.height = height;
	}
	public MedidaProduto getLength() {
		return length;
	}
	public void setLength(MedidaProduto length) {
		this.length = length;
	}
	public boolean isRequiresShipping() {
		return requiresShipping;
	}
	public void setRequiresShipping(boolean requiresShipping) {
		this.requiresShipping = requiresShipping;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	public List<SkuVariationOptions> getVariationOptions() {
		return variationOptions;
	}
	public void setVariationOptions(List<SkuVariationOptions> variationOptions) {
		this.variationOptions = variationOptions;
	}
	public MedidaProduto getWeight() {
		return weight;
	}
	public void setWeight(MedidaProduto weight) {
		this.weight = weight;
	}
	public MedidaProduto getWidth() {
		return width;
	}
	public void setWidth(MedidaProduto width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
	/**
	 * Prefixes "P" to the stored code, so "123" is exposed as "P123"; a null code yields "Pnull".
	 */
	public String getProductId() {
		return "P"+productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	@JsonIgnore
	public Integer getId() {
		// Parses skuId as an int, so a null or non-numeric code throws NumberFormatException here
		// and in compareTo.
		return Integer.parseInt(this.getSkuId());
	}

	@Override
	public int compareTo(EntidadeExportacao entidadeExportacao){
		// Compares numerically, so "10" sorts after "9", unlike a string comparison.
		return getId().compareTo(entidadeExportacao.getId());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}
}
