/*
 * A product measure (height, length, width, weight) with its unit.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.UnidadeMedida;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unlike DimensionUnit, the unit here is a UnidadeMedida enum. With Jackson's default settings, a
 * unit text that matches no constant makes reading fail, while a missing unit or value just stays
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MedidaProduto {

    private UnidadeMedida unit;
    private Double value;

    public UnidadeMedida getUnit() {
        return unit;
    }

    public void setUnit(UnidadeMedida unit) {
        this.unit = unit;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

}
