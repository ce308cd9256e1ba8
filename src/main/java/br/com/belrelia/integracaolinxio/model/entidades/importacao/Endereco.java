/*
 * One address of a customer message.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson fills one address from its JSON keys through the setters, skipping unknown keys and
 * leaving missing text fields null. Null fields are left out when the object is serialized. Every
 * part of the address is kept as text, number and zip code included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Endereco {

    private String addressId;
    private String addressLine1;
    private String addressLine2;
    /**
     * Text rather than a number, so values with letters or leading zeros come through unchanged.
     */
    private String number;
    private String neighbourhood;
    private String city;
    private String state;
    /**
     * Kept as text, so a zip code beginning with 0 keeps that digit.
     */
    private String zipCode;
    private String country;
    /**
     * Binds the JSON key isDefault to this field. The accessors use the name enderecoDefault, and
     * the annotation keeps the JSON side on isDefault for both reading and writing.
     */
    @JsonProperty("isDefault")
    private boolean enderecoDefault;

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

    /**
     * Primitive, so an address whose JSON lacks isDefault reads as false, never null.
     */
    public boolean isEnderecoDefault() {
        return enderecoDefault;
    }

    public void setEnderecoDefault(boolean enderecoDefault) {
        this.enderecoDefault = enderecoDefault;
    }

}
