/*
 * Single constant BRL, so the currency set has exactly one value.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum Moeda {
    BRL;
}
