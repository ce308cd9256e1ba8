/*
 * A measure with its unit, such as a volume in cm³.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The unit is free text and the value a boxed Double, so either may be null and is then left out
 * of the JSON. Nothing ties the value to the unit or converts between units.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DimensionUnit {

    private String unit;
    private Double value;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

}
