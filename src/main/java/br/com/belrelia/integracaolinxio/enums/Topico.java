/*
 * Maps each topic constant to a lowercase text and looks a text up to its constant, throwing
 * BadTopicoException when none matches.
 */
package br.com.belrelia.integracaolinxio.enums;

import br.com.belrelia.integracaolinxio.excecao.BadTopicoException;

public enum Topico {
    CUSTOMER("customer"),
    DUMP_REQUEST("dump-request"),
    FULFILLMENT_STATUS("fulfillment-status"),
    LOCATION("location"),
    ORDER_EXCEPTION("order-exception"),
    ORDER_PAYMENT_STATUS("order-payment-status"),
    ORDER("order"),
    PRICE("price"),
    PRODUCT("product"),
    SKU("sku"),
    /**
     * The text of ESTOQUE is stock, so only stock, and not estoque, resolves to this constant.
     */
    ESTOQUE("stock"),
    ;

    private String mensagem;

    Topico(String mensagem) {
        this.setMensagem(mensagem);
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    /**
     * An exact, case-sensitive scan in declaration order: order gives ORDER, while ORDER, unknown
     * text or null throws.
     */
    public static Topico getTopicoPorMensagem(String mensagem) throws BadTopicoException {
        for (final Topico topico : Topico.values()) {
            if (topico.getMensagem().equals(mensagem)) {
                return topico;
            }
        }
        throw new BadTopicoException(mensagem);
    }
}
