/*
 * Pairs each branch type with a text and turns a text back into its constant, throwing
 * BadTipoFilialException when nothing matches.
 */
package br.com.belrelia.integracaolinxio.enums;

import br.com.belrelia.integracaolinxio.excecao.BadTipoFilialException;

public enum TipoFilial {

    STORE("STORE"), DISTRIBUTION_CENTER("DISTRIBUTION CENTER"), STOCK("STOCK"), FRANCHISE("FRANCHISE");

    private String texto;

    TipoFilial(String texto) {
        setTexto(texto);
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    /**
     * The match is exact and follows declaration order: DISTRIBUTION CENTER, with a space, gives
     * DISTRIBUTION_CENTER, while the underscored form or null throws.
     */
    public static TipoFilial getTipoFilialPorTexto(String texto) throws BadTipoFilialException {
        for (TipoFilial tipoFilial : values()) {
            if (tipoFilial.getTexto().equals(texto))
                return tipoFilial;
        }

        throw new BadTipoFilialException(texto);
    }
}
