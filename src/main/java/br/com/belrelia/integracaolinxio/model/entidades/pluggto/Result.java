/*
 * Jackson wrapper that reads one Invoice from the JSON key "Invoice", with a capital I; other keys
 * are ignored, and without that key invoice stays null.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
    private Invoice invoice;

    @JsonProperty("Invoice")
    public Invoice getInvoice() { return invoice; }
    @JsonProperty("Invoice")
    public void setInvoice(Invoice value) { this.invoice = value; }
}
