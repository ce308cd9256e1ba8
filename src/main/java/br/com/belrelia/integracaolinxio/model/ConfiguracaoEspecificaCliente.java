/*
 * Holds per-tenant settings as plain properties, with defaults so a freshly built instance already
 * has non-null flag values. Only getVendasServerUrl changes what it hands back compared with what
 * was stored.
 */
package br.com.belrelia.integracaolinxio.model;

public class ConfiguracaoEspecificaCliente {

    private String  tenantId;

    private String vendasServerUrl;

    /**
     * Defaults to false until a setter changes it; utilizarTabelaFabricante starts the same way.
     */
    private Boolean utilizarCatalogoDigital = false;

    private String ecommerceSufixoId;

    private Boolean utilizarTabelaFabricante = false;

    private String applicationId;
    
    private String ecommerceId;
    
    /**
     * Defaults to true, unlike the two other Boolean flags.
     */
    private Boolean enviarCargaDados = true;
    
    /**
     * Starts as an empty string rather than null, so reading it before any setter returns "".
     */
    private String nfServerWSDL = "";

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Removes every space character on each read, e.g. "a b c" becomes "abc"; tabs and line breaks
     * stay, and the stored field keeps its original text.
     */
    public String getVendasServerUrl() {
        return vendasServerUrl.replace(" ", "");
    }

    public void setVendasServerUrl(String vendasServerUrl) {
        this.vendasServerUrl = vendasServerUrl;
    }

    public Boolean getUtilizarCatalogoDigital() {
        return utilizarCatalogoDigital;
    }

    public void setUtilizarCatalogoDigital(Boolean utilizarCatalogoDigital) {
        this.utilizarCatalogoDigital = utilizarCatalogoDigital;
    }

    public String getEcommerceSufixoId() {
        return ecommerceSufixoId;
    }

    public void setEcommerceSufixoId(String ecommerceSufixoId) {
        this.ecommerceSufixoId = ecommerceSufixoId;
    }

    public Boolean getUtilizarTabelaFabricante() {
        return utilizarTabelaFabricante;
    }

    public void setUtilizarTabelaFabricante(Boolean utilizarTabelaFabricante) {
        this.utilizarTabelaFabricante = utilizarTabelaFabricante;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getEcommerceId() {
        return ecommerceId;
    }

    public void setEcommerceId(String ecommerceId) {
        this.ecommerceId = ecommerceId;
    }

    public Boolean getEnviarCargaDados() {
        return enviarCargaDados;
    }

    public void setEnviarCargaDados(Boolean enviarCargaDados) {
        this.enviarCargaDados = enviarCargaDados;
    }

    public String getNfServerWSDL() {
        return nfServerWSDL;
    }

    public void setNfServerWSDL(String nfServerWSDL) {
        this.nfServerWSDL = nfServerWSDL;
    }

}
