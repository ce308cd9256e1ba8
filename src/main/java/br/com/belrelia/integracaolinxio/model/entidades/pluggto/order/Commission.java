/*
 * Jackson data class for a commission object holding fixed, tax and total_charged amounts and a
 * comment. A boxed Double lets an absent value stay null, and NON_NULL then drops it from written
 * JSON. Keys come from the accessor names, so getTotal_charged maps to total_charged.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Commission {
    private Double fixed;
    private Double tax;
    private Double total_charged;
    private String comment;

    public Double getFixed() {
        return fixed;
    }

    public void setFixed(Double fixed) {
        this.fixed = fixed;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getTotal_charged() {
        return total_charged;
    }

    public void setTotal_charged(Double total_charged) {
        this.total_charged = total_charged;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
