/*
 * Delivery address of a fulfillment as LinxIO sends and receives it. The delivery data kept beside
 * it in INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_ENTREGA (type, value, days, method, date, carrier)
 * stays out of the JSON.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoDadoEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoEntrega;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.sql.ResultSet;
import java.sql.SQLException;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EnderecoEntrega {

    /**
     * Never set by the ResultSet constructor, so an address loaded from the database has no
     * addressId, and it is omitted from the JSON until a caller sets it.
     */
    private String addressId;
    private String addressLine1;
    private String addressLine2;
    private String number;
    private String neighbourhood;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String contactName;
    private String contactPhone;
    private String notes;
    @JsonIgnore
    private TipoEntrega tipoEntrega;
    @JsonIgnore
    private TipoDadoEntrega tipoDadoEntrega;
    /**
     * Boxed so that a NULL column can stay null instead of becoming 0.
     */
    @JsonIgnore
    private Double valorEntrega;
    @JsonIgnore
    private Integer diasAteEntrega;
    @JsonIgnore
    private String metodo;
    @JsonIgnore
    private String dataEntrega;
    @JsonIgnore
    private String transportadora;

    /**
     * Lets Jackson create an instance before it fills the properties.
     */
    public EnderecoEntrega() {
    }

    /**
     * Reads one row of INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_ENTREGA; the address id is not kept there.
     */
    public EnderecoEntrega(ResultSet rs) throws SQLException {
        // Reads the row the cursor already stands on; the constructor never calls next. Any column
        // name missing from the result set makes getString throw SQLException.
        setAddressLine1(rs.getString("LINHA_1_ENDERECO"));
        setAddressLine2(rs.getString("LINHA_2_ENDERECO"));
        setNumber(rs.getString("NUMERO"));
        setNeighbourhood(rs.getString("BAIRRO"));
        setCity(rs.getString("CIDADE"));
        setState(rs.getString("ESTADO"));
        setZipCode(rs.getString("CEP"));
        setCountry(rs.getString("PAIS"));
        setContactName(rs.getString("NOME_CONTATO"));
        setContactPhone(rs.getString("TELEFONE_CONTATO"));
        setNotes(rs.getString("OBSERVACOES"));
        // The null test comes first because valueOf(null) throws NullPointerException. A non-null
        // text must equal a constant name exactly, case included, or valueOf throws
        // IllegalArgumentException and the whole row fails to load.
        setTipoEntrega(rs.getString("TIPO_ENTREGA") == null ? null : TipoEntrega.valueOf(rs.getString("TIPO_ENTREGA")));
        setTipoDadoEntrega(rs.getString("TIPO_ENVIO") == null ? null : TipoDadoEntrega.valueOf(rs.getString("TIPO_ENVIO")));
        // getDouble returns 0 for an SQL NULL, so wasNull, called straight after and before any
        // other column is read, tells a missing value from a real zero: NULL gives null, while a
        // stored 0 gives 0.0.
        double valorEntrega = rs.getDouble("VALOR_ENTREGA");
        setValorEntrega(rs.wasNull() ? null : valorEntrega);
        // Same NULL handling for an int. The column read is DIAS_PARA_RETIRADA, and its value is
        // stored as diasAteEntrega.
        int diasAteEntrega = rs.getInt("DIAS_PARA_RETIRADA");
        setDiasAteEntrega(rs.wasNull() ? null : diasAteEntrega);
        setMetodo(rs.getString("METODO"));
        // Kept as the text the driver returns; no date parsing happens here.
        setDataEntrega(rs.getString("DATA_ENTREGA"));
        setTransportadora(rs.getString("TRANSPORTADORA"));
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNeighbourhood() {
        return neighbourhood;
    }

    public void setNeighbourhood(String neighbourhood) {
        this.neighbourhood = neighbourhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @JsonIgnore
    public TipoEntrega getTipoEntrega() {
        return tipoEntrega;
    }

    public void setTipoEntrega(TipoEntrega tipoEntrega) {
        this.tipoEntrega = tipoEntrega;
    }

    @JsonIgnore
    public TipoDadoEntrega getTipoDadoEntrega() {
        return tipoDadoEntrega;
    }

    public void setTipoDadoEntrega(TipoDadoEntrega tipoDadoEntrega) {
        this.tipoDadoEntrega = tipoDadoEntrega;
    }

    @JsonIgnore
    public Double getValorEntrega() {
        return valorEntrega;
    }

    public void setValorEntrega(Double valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    @JsonIgnore
    public Integer getDiasAteEntrega() {
        return diasAteEntrega;
    }

    public void setDiasAteEntrega(Integer diasAteEntrega) {
        this.diasAteEntrega = diasAteEntrega;
    }

    @JsonIgnore
    public String getMetodo() {
        return metodo;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }

    @JsonIgnore
    public String getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(String dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    @JsonIgnore
    public String getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(String transportadora) {
        this.transportadora = transportadora;
    }

}
