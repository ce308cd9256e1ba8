/*
 * Customer of an order: type, documents, names and phones. Also built from the data that the
 * Televendas customer look-up answers.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoCliente;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderCustomer {

    /**
     * Omitted from the JSON when null. On reading, with Jackson's default settings, the text must
     * match a TipoCliente constant.
     */
    private TipoCliente type;
    private DocumentoCliente documentNumber;
    private String firstName;
    private String lastName;
    private String email;
    private String mobilePhone;
    private String phone;

    /**
     * Used by Jackson when reading JSON straight into this class.
     */
    public OrderCustomer() {
    }

    /**
     * Copies the fields of an already parsed JSON object (a map) into a new customer.
     */
    public OrderCustomer(Object data) throws JsonMappingException {
        // A null argument leaves every field null without calling Jackson.
        if (data != null) {
            // updateValue converts the map through a new default ObjectMapper and writes its
            // entries onto this object. For example, a map holding email and a nested
            // documentNumber map with cpf yields email set and a DocumentoCliente with cpf set.
            // Keys with no matching property are skipped because of ignoreUnknown. A value that
            // cannot be converted, such as a type that matches no TipoCliente constant, throws
            // JsonMappingException out of the constructor.
            new ObjectMapper().updateValue(this, data);
        }
    }

    /**
     * Documents of a customer: CNPJ and state registration for a company, CPF and RG for a person.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class DocumentoCliente {
        /**
         * All four are optional strings; nothing here checks that the documents present fit the
         * customer's type.
         */
        private String cnpj;
        private String ie;
        private String cpf;
        private String rg;

        public String getCnpj() { return cnpj; }
        public void setCnpj(String cnpj) { this.cnpj = cnpj; }
        public String getIe() { return ie; }
        public void setIe(String ie) { this.ie = ie; }
        public String getCpf() { return cpf; }
        public void setCpf(String cpf) { this.cpf = cpf; }
        public String getRg() { return rg; }
        public void setRg(String rg) { this.rg = rg; }
    }

    public TipoCliente getType() {
        return type;
    }

    public void setType(TipoCliente type) {
        this.type = type;
    }

    public DocumentoCliente getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(DocumentoCliente documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
