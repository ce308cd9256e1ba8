/*
 * Answer of the Televendas invoice look-up.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.model.Violacao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the invoice data with a message and a list of violations, which Jackson fills from the
 * answer body while skipping unknown keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RespostaNotaFiscal {

    private DadosNotaFiscal data;
    private String message;
    /**
     * Starts as an empty list, so an answer without a violations key still gives an empty list.
     * Under default mapper settings an explicit null in the JSON is passed to the setter and
     * replaces the list with null.
     */
    private List<Violacao> violations = new ArrayList<>();

    public DadosNotaFiscal getData() {
        return data;
    }

    public void setData(DadosNotaFiscal data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Violacao> getViolations() {
        return violations;
    }

    public void setViolations(List<Violacao> violations) {
        this.violations = violations;
    }

}
