/*
 * Four plain constants, PENDING, PROCESSING, DELIVERED and CANCELED, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPedidoLinxIO {
    PENDING, PROCESSING, DELIVERED, CANCELED;
}
