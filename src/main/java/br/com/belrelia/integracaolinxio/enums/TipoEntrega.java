/*
 * Two plain constants, PICKUP and SHIPMENT, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoEntrega {
    PICKUP, SHIPMENT;
}
