/*
 * Simple holder for a single acquirer text value.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

public class Dinheiro {
    private String acquirer;

    public String getAcquirer() {
        return acquirer;
    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }
}
