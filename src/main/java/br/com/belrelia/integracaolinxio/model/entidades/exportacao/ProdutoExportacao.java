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
public class ProdutoExportacao implements EntidadeExportacao{
	
	private Marca brand;
	private Categoria category;
	private String createdAt;
	private String description;
	private String productId;
	private String publishedAt;
	private List<SkuProdutoExportacao> skus = new ArrayList<>();
	private EscopoPublicacaoProduto publishedScope;
	private String title;
	private String updatedAt;
	private List<AtributoAdicional> attributes = new ArrayList<>();
	private String warranty;
	@JsonIgnore
	private String tagsToString;
	private List<Tag> tags = new ArrayList<>();
	private List<Flag> flags = new ArrayList<>();
	@JsonIgnore
	private String flagsToString;
	@JsonIgnore
	private String atributosToString;
	private boolean enabled;
	
	public ProdutoExportacao(ResultSet rs, boolean usaEstProdFabric) throws SQLException {

		setProductId(rs.getString("cd_prod"));
		String descricao = rs.getString("DS_ECOMMERCE")!=null && !"".equals(rs.getString("DS_ECOMMERCE"))? rs.getString("DS_ECOMMERCE") : rs.getString("ds_prod");
		setTitle(descricao);
		setDescription(descricao);
		setCreatedAt(rs.getString("DT_CAD")!=null?DataUtils.transformarDataFormatoPadrao(rs.getString("DT_CAD")):DataUtils.getDataAtualFormatoPadrao());
		setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
		setPublishedAt(rs.getString("DT_CAD")!=null?DataUtils.transformarDataFormatoPadrao(rs.getString("DT_CAD")):DataUtils.getDataAtualFormatoPadrao());
		setPublishedScope(EscopoPublicacaoProduto.web);
		setEnabled(!rs.getBoolean("BLOQUEADO"));
		
		Marca marca = new Marca();
		if(usaEstProdFabric) {
			marca.setId("F"+rs.getString("cd_mc"));		
		}else {
			marca.setId("M"+rs.getString("cd_mc"));
		}
		
		if(Integer.parseInt(rs.getString("cd_mc"))==0) {
			marca.setName("NAO INFORMADO");
		}else {
			marca.setName(rs.getString("ds_mc"));
		}
		this.setBrand(marca);
		
		Categoria departamento = new Categoria();
		departamento.setId("D"+rs.getString("CD_DEPARTAMENTO"));
		if(Integer.parseInt(rs.getString("CD_DEPARTAMENTO"))==0) {
			departamento.setName("NAO INFORMADO");
		}else {
			departamento.setName(rs.getString("DS_DEPARTAMENTO"));
			if(Integer.parseInt(rs.getString("CD_CATEGORIA"))!=0) {
				Categoria categoria = new Categoria();
				categoria.setId("C"+rs.getString("CD_CATEGORIA"));
				categoria.setName(rs.getString("DS_CATEGORIA"));
				departamento.setChild(categoria);
				if(Integer.parseInt(rs.getString("CD_SUBCATEGORIA"))!=0) {
					Categoria subcategoria = new Categoria();
					subcategoria.setId("S"+rs.getString("CD_SUBCATEGORIA"));
					subcategoria.setName(rs.getString("DS_SUBCATEGORIA"));
					categoria.setChild(subcategoria);
				}
			}			
		}
		this.setCategory(departamento);
		
		SkuProdutoExportacao sku = new SkuProdutoExportacao();
		
		MedidaProduto altura = new MedidaProduto();
		altura.setUnit(UnidadeMedida.cm);
		altura.setValue(rs.getDouble("ALTURA_ECOMMERCE"));
		
		MedidaProduto comprimento = new MedidaProduto();
		comprimento.setUnit(UnidadeMedida.cm);
		comprimento.setValue(rs.getDouble("COMPRIMENTO_ECOMMERCE"));
		
		MedidaProduto peso = new MedidaProduto();
		peso.setUnit(UnidadeMedida.kg);
		peso.setValue(rs.getDouble("PESO_ECOMMERCE")>0?rs.getDouble("PESO_ECOMMERCE")/1000:rs.getDouble("PESO_ECOMMERCE"));
		
		MedidaProduto largura = new MedidaProduto();
		largura.setUnit(UnidadeMedida.cm);
		largura.setValue(rs.getDouble("LARGURA_ECOMMERCE"));

		sku.setHeight(altura);
		sku.setLength(comprimento);
		sku.setWeight(peso);
		sku.setWidth(largura);
		sku.setTitle(descricao);
		sku.setRequiresShipping(true);
		sku.setSku(rs.getString("cd_prod"));
		sku.setSkuId(rs.getString("cd_prod"));
		sku.setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
		if(rs.getString("CODIGO_DE_BARRAS")!=null) {
			Identificadores identificadores = new Identificadores();
			identificadores.setDefaultGtin(rs.getString("CODIGO_DE_BARRAS").replaceAll("[^\\d.]", ""));
			identificadores.setGtins(Arrays.asList(rs.getString("CODIGO_DE_BARRAS").replaceAll("[^\\d.]", "")));
			sku.setIdentifiers(identificadores);
		}
		sku.setEnabled(true);
		sku.setPublishedAt(DataUtils.getDataAtualFormatoPadrao());
		skus.add(sku);
		
		if(!"Vazio".equals(rs.getString("controle_especial"))) {
			AtributoAdicional controleEspecial = new AtributoAdicional();
			controleEspecial.setId("Tipo_Produto");
			controleEspecial.setName("Tipo de Produto");
			controleEspecial.setFormat(FormatoAtributoAdicional.LIST);
			
			ConteudoAtributoAdicional conteudoControleEspecial = new ConteudoAtributoAdicional();
			
			switch (rs.getString("controle_especial")) {
			case "Venda Livre":
				conteudoControleEspecial.setId("med_venda_livre");
				conteudoControleEspecial.setType(TipoConteudoAtributoAdicional.STRING.valor());
				conteudoControleEspecial.setValue("Medicamento (Venda livre)");
				break;
			case "Tarja Preta":
			case "Nao Definido":
				conteudoControleEspecial.setId("med_tarja_preta");
				conteudoControleEspecial.setValue("Medicamento (Tarja preta)");
				conteudoControleEspecial.setType(TipoConteudoAtributoAdicional.STRING.valor());
				break;
			case "Tarja Vermelha": 
				conteudoControleEspecial.setId("med_tarja_ver");
				conteudoControleEspecial.setValue("Medicamento (Tarja vermelha)");
				conteudoControleEspecial.setType(TipoConteudoAtributoAdicional.STRING.valor());
				break;
			case "Farmacia": 
				conteudoControleEspecial.setId("farmacia");
				conteudoControleEspecial.setValue("Farmácia");
				conteudoControleEspecial.setType(TipoConteudoAtributoAdicional.STRING.valor());
				break;
			default :
				break;

			}
			
			controleEspecial.setData(conteudoControleEspecial);
			this.attributes.add(controleEspecial);
		}
		
		
		AtributoAdicional tipoMedicamento = new AtributoAdicional();
		tipoMedicamento.setId("Tipo_Medicamento");
		tipoMedicamento.setFormat(FormatoAtributoAdicional.LIST);
		tipoMedicamento.setName("Tipo de Medicamento");

		ConteudoAtributoAdicional conteudoTipoMedicamento = new ConteudoAtributoAdicional();
		conteudoTipoMedicamento.setType(TipoConteudoAtributoAdicional.STRING.valor());

		if (rs.getInt("FLAG_PRODUTO_ETICO") == 1) {
			conteudoTipoMedicamento.setId("referencia");
			conteudoTipoMedicamento.setValue("Referência");
		}
		if (rs.getInt("FLAG_PRODUTO_GENERICO") == 1) {
			conteudoTipoMedicamento.setId("generico");
			conteudoTipoMedicamento.setValue("Genérico");
		} 
		if (rs.getInt("FLAG_PRODUTO_SIMILAR") == 1) {
			conteudoTipoMedicamento.setId("similar");
			conteudoTipoMedicamento.setValue("Similar");
		}
		if (rs.getInt("ANTIBIOTICO") == 1 ) {
			conteudoTipoMedicamento.setId("biologico");
			conteudoTipoMedicamento.setValue("Biológico");
		}
		if (conteudoTipoMedicamento.getId() == null) {
			conteudoTipoMedicamento.setId("especifico");
			conteudoTipoMedicamento.setValue("Específico");
		}
		tipoMedicamento.setData(conteudoTipoMedicamento);
		attributes.add(tipoMedicamento);
		
		AtributoAdicional obrigatoriedadeReceita = new AtributoAdicional();
		obrigatoriedadeReceita.setName("Retem Receita");
		obrigatoriedadeReceita.setId("Retem_Receita");
		obrigatoriedadeReceita.setFormat(FormatoAtributoAdicional.LIST);
		
		ConteudoAtributoAdicional conteudoObrigatoriedadeReceita = new ConteudoAtributoAdicional();
		conteudoObrigatoriedadeReceita.setType(TipoConteudoAtributoAdicional.STRING.valor());
		
		if(rs.getInt("FLAG_REQUER_RECEIT")==1) {
			conteudoObrigatoriedadeReceita.setId("yes");
			conteudoObrigatoriedadeReceita.setValue("Sim");
		}else{
			conteudoObrigatoriedadeReceita.setId("no");
			conteudoObrigatoriedadeReceita.setValue("Não");
		}
		obrigatoriedadeReceita.setData(conteudoObrigatoriedadeReceita);
		this.attributes.add(obrigatoriedadeReceita);
		
		
		if(rs.getString("REGISTRO_MS")!=null && !"".equals(rs.getString("REGISTRO_MS"))) {
			AtributoAdicional registroMs = new AtributoAdicional();
			registroMs.setId("Registro_MS");
			registroMs.setName("Registro MS");
			registroMs.setFormat(FormatoAtributoAdicional.TEXT);
			
			ConteudoAtributoAdicional conteudoRegistroMs = new ConteudoAtributoAdicional();
			conteudoRegistroMs.setType(TipoConteudoAtributoAdicional.STRING.valor());
			conteudoRegistroMs.setValue(rs.getString("REGISTRO_MS").replaceAll("[^\\u0000-\\uFFFF]", ""));
			conteudoRegistroMs.setId("Registro_MS");
			
			registroMs.setData(conteudoRegistroMs);
			this.attributes.add(registroMs);
		}
		
		if(rs.getString("DS_PRINC_ATIVOS")!=null && !"".equals(rs.getString("DS_PRINC_ATIVOS"))) {
			AtributoAdicional principioAtivo = new AtributoAdicional();
			principioAtivo.setFormat(FormatoAtributoAdicional.TEXT);
			principioAtivo.setName("Princípio Ativo");
			principioAtivo.setId("Ingrediente_Ativo");
			
			ConteudoAtributoAdicional conteudoPrincipioAtivo = new ConteudoAtributoAdicional();
			conteudoPrincipioAtivo.setType(TipoConteudoAtributoAdicional.STRING.valor());
			conteudoPrincipioAtivo.setValue(rs.getString("DS_PRINC_ATIVOS"));
			conteudoPrincipioAtivo.setId("Ingrediente_Ativo");
			
			principioAtivo.setData(conteudoPrincipioAtivo);
			this.attributes.add(principioAtivo);	
		}
		
		if(rs.getString("classe_teurapeutica")!=null && !"".equals(rs.getString("classe_teurapeutica"))) {
			AtributoAdicional classeTerapeutica = new AtributoAdicional();
			classeTerapeutica.setId("Classe_Terapeutica");
			classeTerapeutica.setName("Classe Terapêutica");
			classeTerapeutica.setFormat(FormatoAtributoAdicional.TEXT);
			
			ConteudoAtributoAdicional conteudoClasseTerapeutica = new ConteudoAtributoAdicional();
			conteudoClasseTerapeutica.setType(TipoConteudoAtributoAdicional.STRING.valor());
			conteudoClasseTerapeutica.setValue(rs.getString("classe_teurapeutica"));
			conteudoClasseTerapeutica.setId("Classe_Terapeutica");
			
			classeTerapeutica.setData(conteudoClasseTerapeutica);
			this.attributes.add(classeTerapeutica);
		}
					
			if (rs.getString("TAGS") != null) {
				this.tagsToString = rs.getString("TAGS");
				String[] splitTag = rs.getString("TAGS").split(",");
				for(String split:splitTag) {
					tags.add(new Tag("T"+split, split));
				}
			}else {
				tags = null;
			}
			
			if (rs.getString("FLAGS") != null) {
				this.flagsToString = rs.getString("FLAGS");
				String[] splitFlag = rs.getString("FLAGS").split(",");
				for(String split:splitFlag) {
					flags.add(new Flag("F"+split, split));
				}
			}else {
				flags = null;
			}

			if (rs.getString("ATRIBUTOS") != null ) {
				String[] splitAtributos = rs.getString("ATRIBUTOS").split(",");
				for (String split : splitAtributos) {
					AtributoAdicional attr = new AtributoAdicional();
					attr.setFormat(FormatoAtributoAdicional.TEXT);
					attr.setName(split.split("=")[0]);
					attr.setId(split.split("=")[0].replaceAll("\\s+",""));

					ConteudoAtributoAdicional data = new ConteudoAtributoAdicional();
					data.setType(TipoConteudoAtributoAdicional.STRING.valor());
					// An entry without '=' or with nothing after it has an empty value.
					data.setValue(split.split("=").length > 1 ? split.split("=")[1] : "");
					data.setId(split.split("=")[0].replaceAll("\\s+",""));
					attr.setData(data);

					attributes.add(attr);
				}
			}

		
		if(rs.getString("GARANTIA_ECOMMERCE")!=null) {
			this.warranty = rs.getString("GARANTIA_ECOMMERCE");
		}
	}
	
	public List<AtributoAdicional> getAttributes() {
		return attributes;
	}
	public void setAttributes(List<AtributoAdicional> attributes) {
		this.attributes = attributes;
	}
	public String getProductId() {
		return "P"+productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Marca getBrand() {
		return brand;
	}
	public void setBrand(Marca brand) {
		this.brand = brand;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Categoria getCategory() {
		return category;
	}
	public void setCategory(Categoria category) {
		this.category = category;
	}
	public List<SkuProdutoExportacao> getSkus() {
		return skus;
	}
	public void setSkus(List<SkuProdutoExportacao> skus) {
		this.skus = skus;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	public String getPublishedAt() {
		return publishedAt;
	}
	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}
	public String getWarranty() {
		return warranty;
	}
	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}
	public String getTagsToString() {
		return tagsToString;
	}
	public void setTagsToString(String tagsToString) {
		this.tagsToString = tagsToString;
	}
	public String getFlagsToString() {
		return flagsToString;
	}
	public void setFlagsToString(String flagsToString) {
		this.flagsToString = flagsToString;
	}
	public String getAtributosToString() {
		return atributosToString;
	}
	public void setAtributosToString(String atributosToString) {
		this.atributosToString = atributosToString;
	}
	public List<Tag> getTags() {
		return tags;
	}
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	public List<Flag> getFlags() {
		return flags;
	}
	public void setFlags(List<Flag> flags) {
		this.flags = flags;
	}
	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}

	public EscopoPublicacaoProduto getPublishedScope() {
		return publishedScope;
	}

	public void setPublishedScope(EscopoPublicacaoProduto publishedScope) {
		this.publishedScope = publishedScope;
	}

	@Override
	@JsonIgnore
	public Integer getId() {
		return Integer.parseInt(this.productId);
	}

	@Override
	public int compareTo(EntidadeExportacao entidadeExportacao){
		return getId().compareTo(entidadeExportacao.getId());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
