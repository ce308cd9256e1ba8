/*
 * Turns the current row of a JDBC ResultSet into one branch record for export. The constructor
 * fills a nested address, a document holder, contact fields, pickup and shipment flags and a
 * branch type derived from several columns. The address is created with the field, so the
 * constructor can fill it directly. The id is the branch code parsed as an integer and drives
 * compareTo, and its Jackson annotations exclude null fields, the id and the enum view of the
 * type.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import br.com.belrelia.integracaolinxio.enums.TipoFilial;
import br.com.belrelia.integracaolinxio.excecao.BadTipoFilialException;
import br.com.belrelia.integracaolinxio.utils.DataUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilialExportacao implements EntidadeExportacao {

	// ATRIBUTOS ESPECIFICOS PARA EXPORTACAO
	
	private EnderecoFilial address = new EnderecoFilial();
	private String companyName;
	private String createdAt;
	private FilialDocumento documentNumber;
	private String email;
	private Boolean enabled;
	private Integer handlingDays;
	private String locationCode;
	private String locationId;
	private String type;
	private String updatedAt;
	private String name;
	private String phone;
	private Integer pickupDeadline;
	private Boolean pickupEnabled;
	private Boolean shipmentEnabled;
	
	public FilialExportacao(ResultSet rs) throws SQLException{
		// TODO - MODIFICAR AQUI CASO A API ALTERE OS CAMPOS
		
		this.address.setAddressLine1(rs.getString("END_FILILAL"));
		this.address.setCity(rs.getString("DS_CID"));
		this.address.setContactName(rs.getString("RESP"));
		// Only digits are kept, e.g. "(11) 5555-1234" becomes "1155551234"; an empty result leaves
		// the contact phone null.
		String phoneContact = rs.getString("TEL").replaceAll("[^0-9]", "");
		if (!phoneContact.isEmpty()) this.address.setContactPhone(phoneContact);
		
		// Any non-empty country name sets the code "BR"; an empty one leaves country unset.
		String pais = rs.getString("DS_PAIS");
		//TODO: Ajustar captacao do codigo do pais
		if(!pais.isEmpty()) this.address.setCountry("BR");
		
		this.address.setNeighbourhood(rs.getString("BAIRRO"));
		// The street number is always the constant "SN", and this address is always marked as the
		// default.
		this.address.setNumber("SN");
		this.address.setState(rs.getString("UF"));
		this.address.setZipCode(rs.getString("CEP").replaceAll("[^0-9]", ""));
		this.address.setAddressId(rs.getString("CD_FILIAL"));
		this.address.setPadrao(true);
		
		setCompanyName(rs.getString("RZ_FILIAL"));
		// DT_CAD is converted when present; a NULL registration date falls back to the current
		// date.
		setCreatedAt(rs.getString("DT_CAD") != null ? DataUtils.transformarDataFormatoPadrao(rs.getString("DT_CAD")) : DataUtils.getDataAtualFormatoPadrao());
		
		// A branch is enabled only when STS_FILIAL is 0, which is also what a NULL reads as.
		setEnabled(rs.getInt("STS_FILIAL") == 0);
		setLocationId(rs.getString("CD_FILIAL"));
		// locationId and locationCode both hold CD_FILIAL; getId parses locationCode, so the
		// branch code must be integer text.
		setLocationCode(rs.getString("CD_FILIAL"));
		setName(rs.getString("RZ_FILIAL"));
		
		String phone = rs.getString("TEL").replaceAll("[^0-9]", "");
		if(!phone.isEmpty()) setPhone(phone);
		
		// Resolved further down in priority order: ESPECIE_FILIAL 0 gives STOCK and 1 gives STORE
		// before either flag is checked, so the franchise flag only counts when ESPECIE_FILIAL is
		// neither. A NULL ESPECIE_FILIAL reads as 0 and yields STOCK.
		TipoFilial tipoFilial = null;
		
		FilialDocumento filialDocumento = new FilialDocumento();
		// Only digits of the CNPJ are kept, e.g. "12.345.678/0001-90" becomes "12345678000190";
		// the state registration is passed through unchanged.
		filialDocumento.setCnpj(rs.getString("CGC").replaceAll("[^0-9]", ""));
		filialDocumento.setIe(rs.getString("INSC_EST"));
		setDocumentNumber(filialDocumento);
		
		String email = rs.getString("EMAIL");
		if(!email.isEmpty()) setEmail(email);
		// Handling days and pickup deadline are read with getInt, so NULL becomes 0. Below, a
		// TIPO_ENTREGA outside 1, 2 and 3, such as 0, disables both pickup and shipment.
		setHandlingDays(rs.getInt("TEMPO_SEPARACAO"));
		setPickupDeadline(rs.getInt("LIMITE_RETIRADA"));
		// temRetirada: 1 = retirada, 3 = retirada e entrega
		if(rs.getInt("TIPO_ENTREGA") == 1 || rs.getInt("TIPO_ENTREGA") == 3) setPickupEnabled(true);
		else setPickupEnabled(false);
		// temEnvio: 2 = entrega, 3 = retirada e entrega
		if(rs.getInt("TIPO_ENTREGA") == 2 || rs.getInt("TIPO_ENTREGA") == 3) setShipmentEnabled(true);
		else setShipmentEnabled(false);
		
		//TODO: MODIFICAR CASO A CLASSIFICACAO DA FILIAL MUDE, EXEMPLO: ERA FILIAL, PASSOU A SER FRANQUEADO
		if(rs.getInt("ESPECIE_FILIAL") == 0) tipoFilial = TipoFilial.STOCK;
		else if(rs.getInt("ESPECIE_FILIAL") == 1) tipoFilial = TipoFilial.STORE;
		else if(rs.getInt("FLAG_FILIAL_FRANQUIA") == 1) tipoFilial = TipoFilial.FRANCHISE;
		else if(rs.getInt("FLAG_OPERADOR_LOG") == 1) tipoFilial = TipoFilial.DISTRIBUTION_CENTER;
		// The type is stored as the enum's text, which getTipoFilial converts back; a branch that
		// none of these rules classifies is exported without a type.
		setType(tipoFilial != null ? tipoFilial.getTexto() : null);
		
		setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
	}
	
	public EnderecoFilial getAddress() {
		return address;
	}

	public void setAddress(EnderecoFilial address) {
		this.address = address;
	}

	public String getCreatedAt() {
		return createdAt;
	}
	
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public FilialDocumento getDocumentNumber() {
		return documentNumber;
	}
	
	public void setDocumentNumber(FilialDocumento documentNumber) {
		this.documentNumber = documentNumber;
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getLocationCode() {
		return locationCode;
	}
	
	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}
	
	public String getLocationId() {
		return locationId;
	}
	
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getUpdatedAt() {
		return updatedAt;
	}
	
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	/**
	 * Converts the stored type text back to the enum through TipoFilial and may throw
	 * BadTipoFilialException; Jackson ignores this getter.
	 */
	@JsonIgnore(value=true)
	public TipoFilial getTipoFilial() throws BadTipoFilialException {
		return TipoFilial.getTipoFilialPorTexto(this.getType());
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public Integer getHandlingDays() {
		return handlingDays;
	}
	
	public void setHandlingDays(Integer handlingDays) {
		this.handlingDays = handlingDays;
	}
	
	public Integer getPickupDeadline() {
		return pickupDeadline;
	}
	
	public void setPickupDeadline(Integer pickupDeadline) {
		this.pickupDeadline = pickupDeadline;
	}
	
	public Boolean getPickupEnabled() {
		return pickupEnabled;
	}
	
	public void setPickupEnabled(Boolean pickupEnabled) {
		this.pickupEnabled = pickupEnabled;
	}
	
	public Boolean getShipmentEnabled() {
		return shipmentEnabled;
	}
	
	public void setShipmentEnabled(Boolean shipmentEnabled) {
		this.shipmentEnabled = shipmentEnabled;
	}
	
	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
	
	@Override
	@JsonIgnore(value=true)
	public Integer getId() {
		// Recomputed on each call by parsing the branch code.
		return Integer.parseInt(getLocationCode());
	}
	
	@Override
	public int compareTo(EntidadeExportacao o) {
		return getId().compareTo(o.getId());
	}
	
}
