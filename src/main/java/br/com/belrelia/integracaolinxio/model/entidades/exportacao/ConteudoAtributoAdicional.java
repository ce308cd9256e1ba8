/*
 * Content of an additional attribute: id, type and value.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for the content of an additional attribute: an id, a type given as text, and the
 * value, also as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConteudoAtributoAdicional {

    private String id;
    /**
     * A plain String rather than an enum, so any type text in the JSON is accepted as it is.
     */
    private String type;
    /**
     * Values of any kind are held as text here, so numbers are carried in their written form.
     */
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
