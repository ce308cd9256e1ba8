/*
 * Two plain constants, SHIPTO_INLOCKER and STANDARD, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoPickup {
    SHIPTO_INLOCKER, STANDARD;
}
