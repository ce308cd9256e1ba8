/*
 * Gives each topic constant a lowercase identifier, which toString returns instead of the constant
 * name.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum IdentificadorLinxIO {
    TOPICO_PEDIDO("order"),
    TOPICO_CLIENTE("customer"),
    TOPICO_FEEDBACK("feedback"),
    TOPICO_STATUS_PAGAMENTO("order-payment-status"),
    TOPICO_CANCELAMENTO_PEDIDO("order-exception"),
    TOPICO_PRODUTO("product"),
    TOPICO_ESTOQUE("stock"),
    TOPICO_PRECO("price"),
    TOPICO_FILIAL("location"),
    TOPICO_SKU("sku"),
    TOPICO_ENTREGA("fulfillment-status"),
    TOPICO_NOTIFICAR_TRANSPORTADORA("carrier-order-notify"),
    TOPICO_TRATAMENTO_PEDIDO("order-treatment");

    private String texto;

    IdentificadorLinxIO(String texto) {
        this.texto = texto;
    }

    /**
     * Because toString is overridden, string concatenation and String.valueOf give the identifier,
     * for example order for TOPICO_PEDIDO, while name() still gives TOPICO_PEDIDO.
     */
    public String toString() {
        return this.texto;
    }
}
