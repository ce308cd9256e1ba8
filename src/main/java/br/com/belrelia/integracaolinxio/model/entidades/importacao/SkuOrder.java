/*
 * Describes a SKU of an order, with its identifiers and four measurements, and serves both as JSON
 * data and as an EntidadeExportacao. Its id comes from parsing skuId as an integer. compareTo
 * orders SKUs by that id, and toString writes the bean as JSON through org.json.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Identificadores;
import br.com.belrelia.integracaolinxio.model.MedidaProduto;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EntidadeExportacao;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkuOrder implements EntidadeExportacao {
    /**
     * Each measurement starts as an empty MedidaProduto, so its getter returns a non-null object
     * until a setter stores null.
     */
    private MedidaProduto height = new MedidaProduto();
    private Identificadores identifiers;
    private MedidaProduto length = new MedidaProduto();
    private String sku;
    private String skuId;
    private MedidaProduto weight = new MedidaProduto();
    private MedidaProduto width = new MedidaProduto();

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
        // JSONObject builds its content from the public getters, so the output follows those
        // getters, not the field list.
        return new JSONObject(this).toString();
    }

    @Override
    @JsonIgnore
    public Integer getId() {
        // skuId must be decimal digits: "123" gives 123, while null or "A1" throws
        // NumberFormatException.
        return Integer.parseInt(this.getSkuId());
    }

    @Override
    public int compareTo(EntidadeExportacao o) {
        // Ordering is numeric, so skuId "9" sorts before "10", while comparing the strings would
        // put "10" first.
        return this.getId().compareTo(o.getId());
    }
}
