/*
 * Models an invoice for JSON output: three timestamp strings, a number, an InvoiceType and the Nfe
 * details.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.utils.DataUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Fields left null are omitted from the JSON Jackson writes, so a partly filled Invoice produces
 * only the set keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Invoice {
    
    private String createdAt;
    private String issuedAt;
    private Nfe nfe;
    private String number;
    private String processedAt;
    private InvoiceType type;
    
    /**
     * Leaves every field null, for callers or deserializers that fill it through setters.
     */
    public Invoice() {
    }

    /**
     * Stamps createdAt, issuedAt and processedAt with the current date from DataUtils in its
     * default format, and fixes type to SALE.
     */
    public Invoice(Nfe nfe, String numero) {
        this.createdAt = DataUtils.getDataAtualFormatoPadrao();
        this.issuedAt = DataUtils.getDataAtualFormatoPadrao();
        this.processedAt = DataUtils.getDataAtualFormatoPadrao();
        this.number = numero;
        this.type = InvoiceType.SALE;
        this.nfe = nfe;
    }   
    
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
    }

    public Nfe getNfe() {
        return nfe;
    }

    public void setNfe(Nfe nfe) {
        this.nfe = nfe;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProcessedAt() {
        return processedAt;
    }

    public void setProcessedAt(String processedAt) {
        this.processedAt = processedAt;
    }

    public InvoiceType getType() {
        return type;
    }

    public void setType(InvoiceType type) {
        this.type = type;
    }
}
