/*
 * Bar codes of a SKU: the default GTIN and the list of GTINs.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * The default GTIN and the list are set independently, so nothing checks that defaultGtin appears
 * in gtins. Both are text, so any leading zeros are kept, and each is omitted from the JSON while
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Identificadores {

    private String defaultGtin;
    private List<String> gtins;

    public String getDefaultGtin() {
        return defaultGtin;
    }

    public void setDefaultGtin(String defaultGtin) {
        this.defaultGtin = defaultGtin;
    }

    public List<String> getGtins() {
        return gtins;
    }

    public void setGtins(List<String> gtins) {
        this.gtins = gtins;
    }

}
