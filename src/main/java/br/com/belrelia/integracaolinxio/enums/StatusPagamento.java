/*
 * Four plain payment state constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPagamento {
    DUE,
    COMPLETE,
    PAID,
    CANCELED;
}
