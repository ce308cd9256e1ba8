/*
 * Fourteen plain order state constants. Some names repeat constants of EtapasTelevendas, but
 * nothing here links the two.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPedido {
	
    PAGO,
    NAO_PAGO,
    ENTREGUE,
    CANCELADO,
    AGUARDANDO_RECEBIMENTO,
    CONFERIDO,
    SAIDA,
    RETORNO,
    AGUARD_SEPARACAO,
    FULFILLMENT_RECUSADO,
    PEDIDO_PAGAMENTO_RECUSADO,
    SEPARACAO,
    INEXISTENTE,
    AGUARD_ENTREGUE;
}
