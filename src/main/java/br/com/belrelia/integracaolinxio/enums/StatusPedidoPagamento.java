/*
 * Three plain constants, PARTIAL, COMPLETE and CANCELED, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPedidoPagamento {
    PARTIAL, COMPLETE, CANCELED;
}
