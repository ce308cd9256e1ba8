/*
 * Carries a payment's fraud-analysis result as read from JSON: when it was analysed, a number, a
 * status enum, and the vendor with its own raw status text.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.StatusFraude;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Incoming JSON may carry more fields than these five; the extra ones are dropped instead of
 * failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fraude {
    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String analysisDate;
    private Double number;
    private StatusFraude status;
    private String vendor;
    /**
     * Raw status text from the vendor, kept apart from the status enum above so that values
     * outside StatusFraude are not lost.
     */
    private String vendorStatus;

    public String getAnalysisDate() {
        return analysisDate;
    }

    public void setAnalysisDate(String analysisDate) {
        this.analysisDate = analysisDate;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    public StatusFraude getStatus() {
        return status;
    }

    public void setStatus(StatusFraude status) {
        this.status = status;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor (String vendor) {
        this.vendor = vendor;
    }

    public String getVendorStatus() {
        return vendorStatus;
    }

    public void setVendorStatus (String vendorStatus) {
        this.vendorStatus = vendorStatus;
    }
}
