/*
 * Groups two label URL strings (PDF and ZPL) with a plugtoOrderId so they can travel together as
 * one value.
 */
package br.com.belrelia.integracaolinxio.model;

public class EtiquetaTransporteInfo {
    
    private String urlEtiquetaPdf;
    private String urlEtiquetaZpl;
    private String plugtoOrderId;

    /**
     * Sets all three fields at once; there is no no-arg constructor, so a tool that needs one
     * cannot create this type, though setters still allow later changes.
     */
    public EtiquetaTransporteInfo(String urlEtiquetaPdf, String urlEtiquetaZpl, String plugtoOrderId) {
        this.urlEtiquetaPdf = urlEtiquetaPdf;
        this.urlEtiquetaZpl = urlEtiquetaZpl;
        this.plugtoOrderId = plugtoOrderId;
    }

    public String getUrlEtiquetaPdf() {
        return urlEtiquetaPdf;
    }

    public void setUrlEtiquetaPdf(String urlEtiquetaPdf) {
        this.urlEtiquetaPdf = urlEtiquetaPdf;
    }

    public String getUrlEtiquetaZpl() {
        return urlEtiquetaZpl;
    }

    public void setUrlEtiquetaZpl(String urlEtiquetaZpl) {
        this.urlEtiquetaZpl = urlEtiquetaZpl;
    }

    public String getPlugtoOrderId() {
        return plugtoOrderId;
    }

    public void setPlugtoOrderId(String plugtoOrderId) {
        this.plugtoOrderId = plugtoOrderId;
    }
    
}
