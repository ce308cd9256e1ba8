/*
 * Documents of a branch: CNPJ and state registration.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean holding two registration numbers of a branch, its CNPJ and its state registration,
 * as text; unknown properties are skipped and nulls are omitted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilialDocumento {

    /**
     * A String keeps any leading zeros of the number.
     */
    private String cnpj;
    private String ie;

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

}
