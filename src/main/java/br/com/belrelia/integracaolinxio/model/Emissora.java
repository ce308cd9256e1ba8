/*
 * Pairs a free-text custom value with a BandeirasPadrao standard value; both are plain properties
 * and nothing checks one against the other.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.BandeirasPadrao;

public class Emissora {

    private String custom;

    private BandeirasPadrao standard;

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public BandeirasPadrao getStandard() {
        return standard;
    }

    public void setStandard(BandeirasPadrao standard) {
        this.standard = standard;
    }
}
