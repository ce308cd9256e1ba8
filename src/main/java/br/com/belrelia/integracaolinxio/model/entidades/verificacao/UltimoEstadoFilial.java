/*
 * Builds a branch snapshot from one ResultSet row: address, contact, registration data, status and
 * pickup/delivery settings. The constructor copies the columns and derives two Boolean flags from
 * the integer delivery type. The no-arg constructor leaves every field null, the flags included,
 * for callers that fill it through setters.
 */
package br.com.belrelia.integracaolinxio.model.entidades.verificacao;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UltimoEstadoFilial {

	private String ultimoIdMessage;
	private Integer codigoFilial;
	private String endereco;
	private String descricaoCidade;
	private String nomeContato;
	private String razaoSocial;
	private String nomeEmpresa;
	private String telefoneContato;
	private String pais;
	private String bairro;
	private String numero;
	private String estado;
	private String cep;
	private String cnpj;
	private String ie;
	private String email;
	private Integer ativo;
	private String ultimaDataEnvio;
	private String locationCode;
	private Integer tempoSeparacao;
	private Integer diasLimiteRetirada;
	private Boolean retiradaHabilitada;
	private Boolean entregaHabilitada;
	private String tipoFilial;
	private Integer tipoEntrega;

	/**
	 * The caller must have moved the cursor onto a row. Any absent column raises SQLException.
	 * Integer columns read through getInt become 0 when SQL NULL, so codigoFilial, tempoSeparacao,
	 * diasLimiteRetirada, tipoEntrega and ativo are never null on this path.
	 */
	public UltimoEstadoFilial(ResultSet rs) throws SQLException {
		setUltimoIdMessage(rs.getString("ULTIMO_ID_MESSAGE"));
		setCodigoFilial(rs.getInt("CODIGO_FILIAL"));
		setEndereco(rs.getString("ENDERECO"));
		setDescricaoCidade(rs.getString("DESCRICAO_CIDADE"));
		setNomeContato(rs.getString("NOME_CONTATO"));
		setTelefoneContato(rs.getString("TELEFONE_CONTATO"));
		setPais(rs.getString("PAIS"));
		setBairro(rs.getString("BAIRRO"));
		setNumero(rs.getString("NUMERO"));
		setEstado(rs.getString("ESTADO"));
		setCep(rs.getString("CEP"));
		setCnpj(rs.getString("CNPJ"));
		setIe(rs.getString("IE"));
		setRazaoSocial(rs.getString("RAZAO_SOCIAL"));
		setEmail(rs.getString("EMAIL"));
		setTempoSeparacao(rs.getInt("TEMPO_SEPARACAO"));
		// locationCode is the same CODIGO_FILIAL column read as text, so for a branch code of 15
		// it holds "15", while codigoFilial holds the Integer 15.
		setLocationCode(rs.getString("CODIGO_FILIAL"));
		setNomeEmpresa(rs.getString("NOME_EMPRESA"));
		// The column read here is LIMITE_RETIRADA, not a column named after the field.
		setDiasLimiteRetirada(rs.getInt("LIMITE_RETIRADA"));
		// tipoEntrega is assigned directly, without its setter, and must be set before the two
		// flag checks below, which read it. It is never null here because getInt returns 0 for
		// NULL.
		tipoEntrega = rs.getInt("TIPO_ENTREGA");
		// 1 = retirada, 2 = entrega, 3 = ambos
		if (tipoEntrega != 1 && tipoEntrega != 3) {
			retiradaHabilitada = false;
		}else {
			retiradaHabilitada = true;
		}
		// Delivery is enabled only for 2 or 3. For example, tipoEntrega 1 leaves
		// retiradaHabilitada true and entregaHabilitada false. A value outside 1 to 3 disables
		// both.
		if (tipoEntrega != 2 && tipoEntrega != 3) {
			entregaHabilitada = false;
		}else {
			entregaHabilitada = true;
		}
		setAtivo(rs.getInt("ATIVO"));
		setUltimaDataEnvio(rs.getString("ULTIMA_DATA_ENVIO"));
		setTipoFilial(rs.getString("TIPO_FILIAL"));
	}

	public UltimoEstadoFilial() {
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public Integer getTipoEntrega() {
		return tipoEntrega;
	}

	/**
	 * Only stores the value. retiradaHabilitada and entregaHabilitada are derived in the ResultSet
	 * constructor alone, so after calling this they must be set separately to stay consistent with
	 * it.
	 */
	public void setTipoEntrega(Integer tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}

	public String getUltimoIdMessage() {
		return ultimoIdMessage;
	}

	public void setUltimoIdMessage(String ultimoIdMessage) {
		this.ultimoIdMessage = ultimoIdMessage;
	}

	public Integer getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(Integer codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getDescricaoCidade() {
		return descricaoCidade;
	}

	public void setDescricaoCidade(String descricaoCidade) {
		this.descricaoCidade = descricaoCidade;
	}

	public String getNomeContato() {
		return nomeContato;
	}

	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}

	public String getTelefoneContato() {
		return telefoneContato;
	}

	public void setTelefoneContato(String telefoneContato) {
		this.telefoneContato = telefoneContato;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public Integer getAtivo() {
		return ativo;
	}

	public void setAtivo(Integer ativo) {
		this.ativo = ativo;
	}

	public String getUltimaDataEnvio() {
		return ultimaDataEnvio;
	}

	public void setUltimaDataEnvio(String ultimaDataEnvio) {
		this.ultimaDataEnvio = ultimaDataEnvio;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}

	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public Integer getDiasLimiteRetirada() {
		return diasLimiteRetirada;
	}

	public void setDiasLimiteRetirada(Integer diasLimiteRetirada) {
		this.diasLimiteRetirada = diasLimiteRetirada;
	}

	/**
	 * On an object built with the no-arg constructor this stays null until set, so unboxing it
	 * directly would throw NullPointerException.
	 */
	public Boolean getRetiradaHabilitada() {
		return retiradaHabilitada;
	}

	public void setRetiradaHabilitada(Boolean retiradaHabilitada) {
		this.retiradaHabilitada = retiradaHabilitada;
	}

	public Boolean getEntregaHabilitada() {
		return entregaHabilitada;
	}

	public void setEntregaHabilitada(Boolean entregaHabilitada) {
		this.entregaHabilitada = entregaHabilitada;
	}

	public Integer getTempoSeparacao() {
		return tempoSeparacao;
	}

	public void setTempoSeparacao(Integer tempoSeparacao) {
		this.tempoSeparacao = tempoSeparacao;
	}

	/**
	 * TIPO_FILIAL is copied as text with no check on its values.
	 */
	public String getTipoFilial() {
		return tipoFilial;
	}

	public void setTipoFilial(String tipoFilial) {
		this.tipoFilial = tipoFilial;
	}

}
