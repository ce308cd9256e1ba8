/*
 * Models electronic invoice details for JSON output. The full constructor cleans the observation
 * text and defaults the operation, and with NON_NULL inclusion any field left null, including a
 * blank observation, is omitted from the JSON.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Nfe {

    private String authorizationProtocol;
    private String eletronicKey;
    private String invoicePdf;
    private String invoiceXml;
    private String invoiceXmlContent;
    private String observation;
    private String operation;
    private String serialNumber;

    /**
     * observation and operation must be non-null, because the constructor calls replaceAll and
     * isEmpty on them.
     */
    public Nfe(String invoicePdf, String invoiceXml, String invoiceXmlContent, String eletronicKey, 
            String observation, String operation, String serialNumber, String authorizationProtocol) {
        
        this.invoicePdf = invoicePdf;
        this.invoiceXml = invoiceXml;
        this.invoiceXmlContent = invoiceXmlContent;
        this.eletronicKey = eletronicKey;
        this.authorizationProtocol = authorizationProtocol;
        
        // remove os retornos de carro das observações da nf
        String obsNf = observation.replaceAll("\\r", "");
        // Trim and then keep only non-empty text, e.g. "\r\n  " becomes "\n  " after the
        // carriage-return removal and "" after trim, so observation stays null; "A\r\nB" is kept
        // as "A\nB".
        obsNf = obsNf.trim();
        if (obsNf.length() > 0) {
            this.observation = obsNf;
        }
        
        // Only an empty string becomes "Venda"; any other value, including one made only of
        // spaces, is stored as given.
        this.operation = operation.isEmpty() ? "Venda" : operation;
        this.serialNumber = serialNumber;
    }

    /**
     * Leaves all fields null, for code that fills them through setters.
     */
    public Nfe() {
    }   
    
    public String getAuthorizationProtocol() {
        return authorizationProtocol;
    }

    public void setAuthorizationProtocol(String authorizationProtocol) {
        this.authorizationProtocol = authorizationProtocol;
    }

    public String getEletronicKey() {
        return eletronicKey;
    }

    public void setEletronicKey(String eletronicKey) {
        this.eletronicKey = eletronicKey;
    }

    public String getInvoicePdf() {
        return invoicePdf;
    }

    public void setInvoicePdf(String invoicePdf) {
        this.invoicePdf = invoicePdf;
    }

    public String getInvoiceXml() {
        return invoiceXml;
    }

    public void setInvoiceXml(String invoiceXml) {
        this.invoiceXml = invoiceXml;
    }

    public String getInvoiceXmlContent() {
        return invoiceXmlContent;
    }

    public void setInvoiceXmlContent(String invoiceXmlContent) {
        this.invoiceXmlContent = invoiceXmlContent;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
