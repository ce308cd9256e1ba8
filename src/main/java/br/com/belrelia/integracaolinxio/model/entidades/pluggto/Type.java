/*
 * Enum of three constants read and written as lowercase strings: toValue gives the JSON text on
 * output and forValue maps it back on input, so both methods must list the same pairs.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum Type {
    DANFE_AUTHORIZATION,
    XML_AUTHORIZATION,
    XML_CANCELLATION;

    @JsonValue
    public String toValue() {
        switch (this) {
            case DANFE_AUTHORIZATION: return "danfe_authorization";
            case XML_AUTHORIZATION: return "xml_authorization";
            case XML_CANCELLATION: return "xml_cancellation";
        }
        return null;
    }

    @JsonCreator
    public static Type forValue(String value) throws IOException {
        if (value.equals("danfe_authorization")) return DANFE_AUTHORIZATION;
        if (value.equals("xml_authorization")) return XML_AUTHORIZATION;
        if (value.equals("xml_cancellation")) return XML_CANCELLATION;
        // Matching is exact and case-sensitive, so "DANFE_AUTHORIZATION" also lands here; a null
        // value throws NullPointerException from equals first.
        throw new IOException("Cannot deserialize Type");
    }
}
