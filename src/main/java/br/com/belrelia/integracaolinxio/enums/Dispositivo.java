/*
 * Three plain constants, DESKTOP, MOBILE and MIXED, with no attached data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum Dispositivo {
    DESKTOP, MOBILE, MIXED;
}
