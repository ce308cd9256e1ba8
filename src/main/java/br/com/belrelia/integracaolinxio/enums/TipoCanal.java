/*
 * Four plain channel type constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoCanal {
    ECOMMERCE, MARKETPLACE, SHOWROOMING, OTHER;
}
