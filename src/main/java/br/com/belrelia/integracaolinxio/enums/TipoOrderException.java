/*
 * Three plain constants, CANCELLATION, EXCHANGE and RETURN, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoOrderException {
    CANCELLATION, EXCHANGE, RETURN;
}
