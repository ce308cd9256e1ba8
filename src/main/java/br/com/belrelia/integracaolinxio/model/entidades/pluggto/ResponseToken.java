/*
 * OAuth token answered by PluggTo; toString gives the token itself.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reads only the access_token key of the token answer and ignores every other key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseToken {

    @JsonProperty("access_token")
    private String accessToken;

    /**
     * Returns the raw field, so printing or concatenating this object yields the token text
     * itself, and a null token makes this method return null.
     */
    @Override
    public String toString() {
        return accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

}
