/*
 * Nine plain treatment reason constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoTratamento {
    STOCKOUT,
    DELIVERY_FAILED,
    DELIVERY_LOST,
    DELIVERY_NOT_COLLECTED,
    PICKUP_FAILED,
    RETURN_REQUEST,
    EXCHANGE_REQUEST,
    CANCELLATION_REQUEST,
    RELOCATION_REQUEST;
}
