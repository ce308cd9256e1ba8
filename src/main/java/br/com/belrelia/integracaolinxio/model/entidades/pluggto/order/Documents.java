/*
 * A document of a PluggTo shipment, such as a shipping label.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Pairs a document type with its URL, both plain strings set by Jackson from the JSON. Other keys
 * are ignored and null values are left out when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Documents {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
