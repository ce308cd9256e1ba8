/*
 * Answer of the Televendas API: success flag, data, message and the violations of an error.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson bean for one Televendas API answer: a success flag, a payload of any shape, a message,
 * and the violations listed on error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RespostaAPITelevendas {

    private Boolean success;
    /**
     * Declared as Object, so Jackson fills it with whatever the JSON holds, such as maps, lists or
     * plain values, and callers must cast or convert it.
     */
    private Object data;
    private String message;
    /**
     * Starts as an empty list, so an answer without violations gives an empty list rather than
     * null, and NON_NULL still writes it as [].
     */
    private List<Violacao> violations = new ArrayList<>();

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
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
