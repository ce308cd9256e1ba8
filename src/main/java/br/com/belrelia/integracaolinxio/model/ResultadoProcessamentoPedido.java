/*
 * Pairs an order bean with a numeric order code; the code is a primitive int, so it reads 0 until
 * set.
 */
package br.com.belrelia.integracaolinxio.model;

public class ResultadoProcessamentoPedido {
    private PedidoTelevendas pedidoTelevendas;
    private int codigoPedidoTelevendas;

    public PedidoTelevendas getPedidoTelevendas() {
        return pedidoTelevendas;
    }

    public void setPedidoTelevendas(PedidoTelevendas pedidoTelevendas) {
        this.pedidoTelevendas = pedidoTelevendas;
    }

    public int getCodigoPedidoTelevendas() {
        return codigoPedidoTelevendas;
    }

    public void setCodigoPedidoTelevendas(int codigoPedidoTelevendas) {
        this.codigoPedidoTelevendas = codigoPedidoTelevendas;
    }
}
