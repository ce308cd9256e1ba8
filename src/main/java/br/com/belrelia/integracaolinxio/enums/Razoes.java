/*
 * Two plain constants, EXPIRED and REFUNDED, with no attached data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum Razoes {
    EXPIRED, REFUNDED;
}
