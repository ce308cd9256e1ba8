/*
 * Last state of a product sent to LinxIO, kept in INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRODUTO so
 * that an unchanged product is not sent again. Loaded from one row, or filled through setters.
 */
package br.com.belrelia.integracaolinxio.model.entidades.verificacao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one snapshot of a product's data as plain fields with getters and setters: classification
 * codes and names, dimensions, other product fields, and the last message id and send date. It can
 * be built empty and filled field by field, or built from the current row of a JDBC ResultSet,
 * which copies every column by name. The two routes differ on numeric gaps: a setter-built object
 * leaves codigoProduto and the dimensions null until they are set, while a row-loaded one holds 0
 * for them. The class itself does no comparison and no database write.
 */
public class UltimoEstadoProduto {

    /**
     * Read from ULTIMO_ID_MESSAGE; stays null when that column is NULL, since getString returns
     * null.
     */
    private String ultimoIdMessage;
    /**
     * Boxed, yet the ResultSet constructor always sets it through getInt, so a row-loaded object
     * never holds null here, only 0 for a NULL column.
     */
    private Integer codigoProduto;
    private String descricao;
    private String codigoMarca;
    private String nomeMarca;
    private String codigoDepartamento;
    private String nomeDepartamento;
    private String codigoCategoria;
    private String nomeCategoria;
    private String codigoSubCategoria;
    private String nomeSubCategoria;
    /**
     * The four dimension fields are boxed but filled through getDouble when loaded from a row; a
     * NULL ALTURA_ECOMMERCE, for example, becomes 0.0, not null.
     */
    private Double alturaEcommerce;
    private Double comprimentoEcommerce;
    private Double pesoEcommerce;
    private Double larguraEcommerce;
    /**
     * Filled from the column CODIGO_DE_BARRAS, whose name differs from this field's; renaming
     * either side breaks the constructor's lookup.
     */
    private String codigoBarras;
    private String tipoProdutoId;
    private String tipoMedicamentoId;
    /**
     * Read as text, so whatever value the column holds is kept verbatim; nothing here maps it to a
     * boolean.
     */
    private String retemReceita;
    private String registroMs;
    private String principioAtivo;
    private String classeTerapeutica;
    /**
     * Kept as text and read with getString, so its format is whatever the driver renders for that
     * column; nothing here parses it.
     */
    private String ultimaDataEnvio;
    /**
     * Tags, flags and attributes each come from one string column and are kept as stored; nothing
     * in this class splits or parses them.
     */
    private String tags;
    private String flags;
    private String atributos;
    private String garantia;

    /**
     * Leaves every field null, the numeric ones included, for callers that fill the snapshot
     * through setters.
     */
    public UltimoEstadoProduto() {
    }

    /**
     * Each column is read by name from the current row; numeric NULLs come back as 0.
     */
    public UltimoEstadoProduto(ResultSet rs) throws SQLException {
        // Reads the row the cursor is on and never moves the cursor, so the caller must already
        // have called next() and got true. Each lookup is by column label. A label absent from the
        // result set makes the getter throw SQLException, which leaves the constructor and returns
        // no object.
        setUltimoIdMessage(rs.getString("ULTIMO_ID_MESSAGE"));
        setCodigoProduto(rs.getInt("CODIGO_PRODUTO"));
        setDescricao(rs.getString("DESCRICAO"));
        setCodigoMarca(rs.getString("CODIGO_MARCA"));
        setNomeMarca(rs.getString("NOME_MARCA"));
        setCodigoDepartamento(rs.getString("CODIGO_DEPARTAMENTO"));
        setNomeDepartamento(rs.getString("NOME_DEPARTAMENTO"));
        setCodigoCategoria(rs.getString("CODIGO_CATEGORIA"));
        setNomeCategoria(rs.getString("NOME_CATEGORIA"));
        setCodigoSubCategoria(rs.getString("CODIGO_SUB_CATEGORIA"));
        setNomeSubCategoria(rs.getString("NOME_SUB_CATEGORIA"));
        setAlturaEcommerce(rs.getDouble("ALTURA_ECOMMERCE"));
        setComprimentoEcommerce(rs.getDouble("COMPRIMENTO_ECOMMERCE"));
        setPesoEcommerce(rs.getDouble("PESO_ECOMMERCE"));
        setLarguraEcommerce(rs.getDouble("LARGURA_ECOMMERCE"));
        setCodigoBarras(rs.getString("CODIGO_DE_BARRAS"));
        setTipoProdutoId(rs.getString("TIPO_PRODUTO_ID"));
        setTipoMedicamentoId(rs.getString("TIPO_MEDICAMENTO_ID"));
        setRetemReceita(rs.getString("RETEM_RECEITA"));
        setRegistroMs(rs.getString("REGISTRO_MS"));
        setPrincipioAtivo(rs.getString("PRINCIPIO_ATIVO"));
        setClasseTerapeutica(rs.getString("CLASSE_TERAPEUTICA"));
        // The send date is copied as a string, so no date conversion or time zone is applied while
        // loading.
        setUltimaDataEnvio(rs.getString("ULTIMA_DATA_ENVIO"));
        setTags(rs.getString("TAGS"));
        setFlags(rs.getString("FLAGS"));
        setAtributos(rs.getString("ATRIBUTOS"));
        setGarantia(rs.getString("GARANTIA"));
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

    /**
     * Accepts null, which only the no-argument route can leave in place; the row route always
     * passes a number.
     */
    public void setCodigoProduto(Integer codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigoMarca() {
        return codigoMarca;
    }

    public void setCodigoMarca(String codigoMarca) {
        this.codigoMarca = codigoMarca;
    }

    public String getNomeMarca() {
        return nomeMarca;
    }

    public void setNomeMarca(String nomeMarca) {
        this.nomeMarca = nomeMarca;
    }

    public String getCodigoDepartamento() {
        return codigoDepartamento;
    }

    public void setCodigoDepartamento(String codigoDepartamento) {
        this.codigoDepartamento = codigoDepartamento;
    }

    public String getNomeDepartamento() {
        return nomeDepartamento;
    }

    public void setNomeDepartamento(String nomeDepartamento) {
        this.nomeDepartamento = nomeDepartamento;
    }

    public String getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(String codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public String getCodigoSubCategoria() {
        return codigoSubCategoria;
    }

    public void setCodigoSubCategoria(String codigoSubCategoria) {
        this.codigoSubCategoria = codigoSubCategoria;
    }

    public String getNomeSubCategoria() {
        return nomeSubCategoria;
    }

    public void setNomeSubCategoria(String nomeSubCategoria) {
        this.nomeSubCategoria = nomeSubCategoria;
    }

    public Double getAlturaEcommerce() {
        return alturaEcommerce;
    }

    /**
     * Stores the height as given, with no range check, so zero or negative values are kept
     * unchanged.
     */
    public void setAlturaEcommerce(Double alturaEcommerce) {
        this.alturaEcommerce = alturaEcommerce;
    }

    public Double getComprimentoEcommerce() {
        return comprimentoEcommerce;
    }

    public void setComprimentoEcommerce(Double comprimentoEcommerce) {
        this.comprimentoEcommerce = comprimentoEcommerce;
    }

    public Double getPesoEcommerce() {
        return pesoEcommerce;
    }

    public void setPesoEcommerce(Double pesoEcommerce) {
        this.pesoEcommerce = pesoEcommerce;
    }

    public Double getLarguraEcommerce() {
        return larguraEcommerce;
    }

    public void setLarguraEcommerce(Double larguraEcommerce) {
        this.larguraEcommerce = larguraEcommerce;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getTipoProdutoId() {
        return tipoProdutoId;
    }

    public void setTipoProdutoId(String tipoProdutoId) {
        this.tipoProdutoId = tipoProdutoId;
    }

    public String getTipoMedicamentoId() {
        return tipoMedicamentoId;
    }

    public void setTipoMedicamentoId(String tipoMedicamentoId) {
        this.tipoMedicamentoId = tipoMedicamentoId;
    }

    public String getRetemReceita() {
        return retemReceita;
    }

    public void setRetemReceita(String retemReceita) {
        this.retemReceita = retemReceita;
    }

    public String getRegistroMs() {
        return registroMs;
    }

    public void setRegistroMs(String registroMs) {
        this.registroMs = registroMs;
    }

    public String getPrincipioAtivo() {
        return principioAtivo;
    }

    public void setPrincipioAtivo(String principioAtivo) {
        this.principioAtivo = principioAtivo;
    }

    public String getClasseTerapeutica() {
        return classeTerapeutica;
    }

    public void setClasseTerapeutica(String classeTerapeutica) {
        this.classeTerapeutica = classeTerapeutica;
    }

    public String getUltimaDataEnvio() {
        return ultimaDataEnvio;
    }

    public void setUltimaDataEnvio(String ultimaDataEnvio) {
        this.ultimaDataEnvio = ultimaDataEnvio;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getAtributos() {
        return atributos;
    }

    public void setAtributos(String atributos) {
        this.atributos = atributos;
    }

    public String getGarantia() {
        return garantia;
    }

    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }

}
