/*
 * Pairs each gender constant with its text and turns a text back into its constant.
 */
package br.com.belrelia.integracaolinxio.enums;

import br.com.belrelia.integracaolinxio.excecao.BadGeneroException;

public enum GeneroCliente {
    MALE("MALE"), FEMALE("FEMALE"), NOT_INFORMED("NOT INFORMED");

    private String textoCorrespondente;

    GeneroCliente(String textoCorrespondente) {
        this.setTextoCorrespondente(textoCorrespondente);
    }

    public String getTextoCorrespondente() {
        return textoCorrespondente;
    }

    public void setTextoCorrespondente(String textoCorrespondente) {
        this.textoCorrespondente = textoCorrespondente;
    }

    /**
     * Scans in declaration order with an exact match: NOT INFORMED, with a space, gives
     * NOT_INFORMED, but NOT_INFORMED as text, any other text, or null throws BadGeneroException.
     */
    public static GeneroCliente getGeneroPorTexto(String mensagem) throws BadGeneroException {
        for (final GeneroCliente genero : GeneroCliente.values()) {
            if (genero.getTextoCorrespondente().equals(mensagem)) {
                return genero;
            }
        }
        throw new BadGeneroException(mensagem);
    }
}
