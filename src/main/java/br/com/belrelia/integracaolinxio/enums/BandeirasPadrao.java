/*
 * Sixteen plain constants with no fields or methods, so each is identified only by its name and
 * ordinal.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum BandeirasPadrao {
    AMEX, AURA, BANESCARD, CABAL, CREDZ, DINERS, DISCOVER, ELO, HIPER, HIPERCARD, JCB, MAIS, MASTER, OIPAGGO, SOROCRED, VISA;
}
