/*
 * Twelve plain payment type constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoPagamento {
    CREDITCARD,
    DEBITCARD,
    SLIP,
    TRANSFER,
    CASH,
    GIFTCARD,
    CUSTOMERCREDIT,
    CUSTOM,
    CUSTOMCARD,
    FINANCING,
    DEPOSIT,
    PIX;
}
