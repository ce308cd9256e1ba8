/*
 * Label data of a PluggTo shipment.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Keeps only the label URL from the JSON object; every other key is ignored and a null URL is
 * omitted when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LabelInfo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
