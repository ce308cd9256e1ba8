/*
 * Invoice (NF-e) data answered by the Televendas API; the XML comes Base64-encoded.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Carries one invoice as the API returns it. Jackson fills each field through its setter, skips
 * keys it does not know, and omits null fields when the object is written out again. The invoice
 * may come with links to its printable and XML forms, with the XML itself, or with both; nothing
 * here checks which are present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DadosNotaFiscal {

    /**
     * Boxed, so an invoice with no number stays null instead of turning into 0.
     */
    private Integer nrNota;
    private String serie;
    private String chaveEletronica;
    private String protocoloAutorizacao;
    private String operacao;
    private String observacao;
    private String urlDanfe;
    private String urlXml;
    /**
     * Holds the encoded text exactly as received; nothing in this class decodes it, so a reader
     * must decode it before parsing the XML.
     */
    private String conteudoXml;

    public Integer getNrNota() {
        return nrNota;
    }

    public void setNrNota(Integer nrNota) {
        this.nrNota = nrNota;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getChaveEletronica() {
        return chaveEletronica;
    }

    public void setChaveEletronica(String chaveEletronica) {
        this.chaveEletronica = chaveEletronica;
    }

    public String getProtocoloAutorizacao() {
        return protocoloAutorizacao;
    }

    public void setProtocoloAutorizacao(String protocoloAutorizacao) {
        this.protocoloAutorizacao = protocoloAutorizacao;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getUrlDanfe() {
        return urlDanfe;
    }

    public void setUrlDanfe(String urlDanfe) {
        this.urlDanfe = urlDanfe;
    }

    public String getUrlXml() {
        return urlXml;
    }

    public void setUrlXml(String urlXml) {
        this.urlXml = urlXml;
    }

    public String getConteudoXml() {
        return conteudoXml;
    }

    public void setConteudoXml(String conteudoXml) {
        this.conteudoXml = conteudoXml;
    }

}
