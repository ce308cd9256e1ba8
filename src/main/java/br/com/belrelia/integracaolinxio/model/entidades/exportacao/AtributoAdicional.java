/*
 * An additional attribute of a product: id, name, format and content.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for one additional attribute of a product, joining its id and name with a format
 * object and a content object that holds the value; null parts are omitted when it is written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AtributoAdicional {

    private String id;
    private String name;
    private FormatoAtributoAdicional format;
    /**
     * Mapped to the JSON key data, taken from getData and setData; it nests the content's id, type
     * and value as one object.
     */
    private ConteudoAtributoAdicional data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FormatoAtributoAdicional getFormat() {
        return format;
    }

    public void setFormat(FormatoAtributoAdicional format) {
        this.format = format;
    }

    public ConteudoAtributoAdicional getData() {
        return data;
    }

    public void setData(ConteudoAtributoAdicional data) {
        this.data = data;
    }

}
