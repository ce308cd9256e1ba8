/*
 * Holds a set of has_* indicators that Jackson reads from or writes to JSON. The keys are the
 * field names, since the underscore getters only lower-case the first letter.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tags {
    /**
     * Each flag is a nullable Integer rather than an int, so a key missing from the JSON stays
     * null rather than becoming 0. With NON_NULL, an unset flag is then omitted on output instead
     * of being written as 0. Nothing here restricts the values to 0 or 1.
     */
    private Integer has_invoice_key;
    private Integer has_invoice_number;
    private Integer has_invoice_xml;
    private Integer has_invoice_pdf;
    private Integer has_invoice_label;
    private Integer has_payment_form;
    private Integer has_track;
    private Integer has_track_url;
    private Integer has_label;

    public Integer getHas_invoice_key() {
        return has_invoice_key;
    }

    public void setHas_invoice_key(Integer has_invoice_key) {
        this.has_invoice_key = has_invoice_key;
    }

    public Integer getHas_invoice_number() {
        return has_invoice_number;
    }

    public void setHas_invoice_number(Integer has_invoice_number) {
        this.has_invoice_number = has_invoice_number;
    }

    public Integer getHas_invoice_xml() {
        return has_invoice_xml;
    }

    public void setHas_invoice_xml(Integer has_invoice_xml) {
        this.has_invoice_xml = has_invoice_xml;
    }

    public Integer getHas_invoice_pdf() {
        return has_invoice_pdf;
    }

    public void setHas_invoice_pdf(Integer has_invoice_pdf) {
        this.has_invoice_pdf = has_invoice_pdf;
    }

    public Integer getHas_invoice_label() {
        return has_invoice_label;
    }

    public void setHas_invoice_label(Integer has_invoice_label) {
        this.has_invoice_label = has_invoice_label;
    }

    public Integer getHas_payment_form() {
        return has_payment_form;
    }

    public void setHas_payment_form(Integer has_payment_form) {
        this.has_payment_form = has_payment_form;
    }

    public Integer getHas_track() {
        return has_track;
    }

    public void setHas_track(Integer has_track) {
        this.has_track = has_track;
    }

    public Integer getHas_track_url() {
        return has_track_url;
    }

    public void setHas_track_url(Integer has_track_url) {
        this.has_track_url = has_track_url;
    }

    /**
     * Like every flag here, it returns exactly what was parsed or set, with no default applied.
     */
    public Integer getHas_label() {
        return has_label;
    }

    public void setHas_label(Integer has_label) {
        this.has_label = has_label;
    }
}
