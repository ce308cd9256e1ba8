/*
 * Three plain sale channel constants, with no fields or lookup methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum ECanalVenda {
    LOJA, IFOOD, ECOMMERCE;
}
