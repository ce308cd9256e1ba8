/*
 * Body of a customer message consumed from LinxIO.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.TipoCliente;
import br.com.belrelia.integracaolinxio.model.OrderCustomer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Jackson bean for the body of a customer message: id, person type, document, names, email, phones
 * and a list of addresses. Unknown properties are skipped, so extra fields sent by the producer do
 * not break reading. Null fields are omitted when it is written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpoMensagemCliente {

    private String customerId;
    /**
     * Read as the TipoCliente enum, so under Jackson's default handling a type text that matches
     * no constant fails the whole message instead of being skipped.
     */
    private TipoCliente type;
    /**
     * Reuses the nested document type of OrderCustomer, so the customer and order messages share
     * one document shape.
     */
    private OrderCustomer.DocumentoCliente documentNumber;
    private String firstName;
    private String lastName;
    private String email;
    private String mobilePhone;
    private String phone;
    /**
     * Stays null when the message has no addresses key, so callers must check it before iterating.
     */
    private List<Endereco> addresses;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public TipoCliente getType() {
        return type;
    }

    public void setType(TipoCliente type) {
        this.type = type;
    }

    public OrderCustomer.DocumentoCliente getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(OrderCustomer.DocumentoCliente documentNumber) {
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

    public List<Endereco> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Endereco> addresses) {
        this.addresses = addresses;
    }

}
