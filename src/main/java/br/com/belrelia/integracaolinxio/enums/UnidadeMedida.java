/*
 * Two lowercase constants, cm and kg, with no attached data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum UnidadeMedida {
    cm,
    kg;
}
